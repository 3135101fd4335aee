// Stand-in for the Baidu video ad SDK's manager: there is no ad network here, so each context's
// request answers with the "EVENT_ERROR" event on the main looper, to the listeners added for it;
// its slots play nothing.
package com.baidu.mobad.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.interfaces.IXAdManager;
import com.baidu.mobads.interfaces.IXAdProd;
import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XAdManager implements IXAdManager {

	public static final String EVENT_ERROR = "EVENT_ERROR";

	private XAdManager() {
	}

	public static IXAdManager getInstance(Context context) {
		return new XAdManager();
	}

	@Override
	public IXAdContext newAdContext() {
		return new IXAdContext() {

			private final Map<String, List<IOAdEventListener>> listeners = new HashMap<String, List<IOAdEventListener>>();
			private final Map<String, IXAdProd> slots = new HashMap<String, IXAdProd>();

			// Each setter here ignores its argument, so this stub keeps no activity, display base,
			// size or timeout, unlike the SDK, which uses them to place and time its ads.
			public void setActivity(Activity activity) {
			}

			public void setVideoDisplayBase(ViewGroup base) {
			}

			public void setVideoDisplayBaseWidth(int width) {
			}

			public void setVideoDisplayBaseHeight(int height) {
			}

			public void setAdServerRequestingTimeout(int millis) {
			}

			public void setAdCreativeLoadingTimeout(int millis) {
			}

			public IXAdProd newPrerollAdSlot(String slotId, int maxSeconds, int maxAds) {
				IXAdProd slot = new IXAdProd() {
					public void start() {
					}
				};
				slots.put(slotId, slot);
				return slot;
			}

			public IXAdProd getSlotById(String slotId) {
				return slots.get(slotId);
			}

			public void addEventListener(String type, IOAdEventListener listener) {
				if (!listeners.containsKey(type)) {
					listeners.put(type, new ArrayList<IOAdEventListener>());
				}
				listeners.get(type).add(listener);
			}

			public void submitRequest() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						List<IOAdEventListener> list = listeners.get(EVENT_ERROR);
						if (list == null) {
							return;
						}
						IOAdEvent event = new IOAdEvent() {
							public String getType() {
								return EVENT_ERROR;
							}
						};
						for (IOAdEventListener listener : new ArrayList<IOAdEventListener>(list)) {
							listener.run(event);
						}
					}
				});
			}
		};
	}
}
