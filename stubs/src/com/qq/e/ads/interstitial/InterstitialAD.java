// Stand-in for the GDT (Tencent) ad SDK's interstitial: there is no ad network here, so every load
// answers "no ad" through the listener, on the main looper; there is never anything to show.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAD {

	public static final int NO_AD = 501;

	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onNoAD(NO_AD);
				}
			}
		});
	}

	public void show() {
	}

	public void closePopupWindow() {
	}

	public void destory() {
	}
}
