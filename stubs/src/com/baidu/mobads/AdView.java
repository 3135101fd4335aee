// Stand-in for the Baidu ad SDK's banner: there is no ad network here, so an empty view whose
// request, made when it is created, answers "no ad" (onAdFailed) on the main looper to the listener
// set by then.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdViewListener listener;
	private boolean destroyed;

	public AdView(Context context, String placeId) {
		super(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && !destroyed) {
					listener.onAdFailed("no ad");
				}
			}
		});
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		destroyed = true;
	}
}
