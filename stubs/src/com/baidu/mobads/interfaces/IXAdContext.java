// Stand-in for the Baidu video ad SDK's ad context: the calls the player makes.
package com.baidu.mobads.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;

public interface IXAdContext {

	void setActivity(Activity activity);

	void setVideoDisplayBase(ViewGroup base);

	void setVideoDisplayBaseWidth(int width);

	void setVideoDisplayBaseHeight(int height);

	void setAdServerRequestingTimeout(int millis);

	void setAdCreativeLoadingTimeout(int millis);

	IXAdProd newPrerollAdSlot(String slotId, int maxSeconds, int maxAds);

	IXAdProd getSlotById(String slotId);

	void addEventListener(String type, IOAdEventListener listener);

	void submitRequest();
}
