/*
 * Reads and writes string and float values in the app's default SharedPreferences, looked up
 * through the application context on every call. Each write commits before it returns.
 */
package com.telriria.client.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telriria.client.TelririaApplication;

/**
 * 应用默认配置的读写
 */
public class PreferenceUtils {

	private static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(TelririaApplication.getContext());
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static float getFloat(String key, float defValue) {
		return getPreferences().getFloat(key, defValue);
	}

	public static void put(String key, String value) {
		// commit writes on the calling thread, and its boolean result is dropped, so a failed
		// write goes unreported.
		getPreferences().edit().putString(key, value).commit();
	}

	public static void put(String key, float value) {
		getPreferences().edit().putFloat(key, value).commit();
	}

	public static void remove(String key) {
		getPreferences().edit().remove(key).commit();
	}
}
