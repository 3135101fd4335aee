// Stand-in for the GDT (Tencent) ad SDK's interstitial listener: the callbacks the app overrides.
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {

	public abstract void onNoAD(int errorCode);

	public abstract void onADReceive();

	public void onADClosed() {
	}
}
