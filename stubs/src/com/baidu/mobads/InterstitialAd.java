// Stand-in for the Baidu ad SDK's interstitial: the app only ever destroys one, and there is no ad
// network here to load one from.
package com.baidu.mobads;

public class InterstitialAd {

	public void destroy() {
	}
}
