// Stand-in for Vitamio's io.vov.vitamio.utils.Log: printf-style messages onto android.util.Log.
package io.vov.vitamio.utils;

import java.util.IllegalFormatException;

public class Log {
	private static final String TAG = "Vitamio";

	public static void i(String msg, Object... args) {
		android.util.Log.i(TAG, format(msg, args));
	}

	public static void e(String msg, Object... args) {
		android.util.Log.e(TAG, format(msg, args));
	}

	private static String format(String msg, Object... args) {
		try {
			return args.length == 0 ? msg : String.format(msg, args);
		} catch (IllegalFormatException e) {
			return msg;
		}
	}
}
