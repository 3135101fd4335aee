/*
 * Reports whether the device runs Android 4.0, API level 14, or newer.
 */
package com.telriria.client.util;

import android.os.Build;

public class DeviceUtils {

	public static boolean hasICS() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
