/*
 * Tells local URIs from remote ones by their scheme: a URI with no scheme, or with file in any
 * case, counts as local.
 */
package com.telriria.client.util;

import android.net.Uri;

public class MediaUtils {

	/**
	 * 本地文件（无协议或file协议）返回true
	 */
	public static boolean isNative(String uri) {
		String scheme = Uri.parse(uri).getScheme();
		return scheme == null || "file".equalsIgnoreCase(scheme);
	}
}
