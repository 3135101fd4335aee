// Stand-in for the GDT (Tencent) ad SDK's banner size; only the size the app asks for.
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
