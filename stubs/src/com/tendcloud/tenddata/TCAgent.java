// Stand-in for the TalkingData analytics SDK: there is no analytics service here, so each call is
// only logged. A null context is accepted.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {

	private static final String TAG = "TCAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + name(context));
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + name(context));
	}

	public static void onPageStart(Context context, String page) {
		Log.d(TAG, "onPageStart " + page);
	}

	public static void onPageEnd(Context context, String page) {
		Log.d(TAG, "onPageEnd " + page);
	}

	public static void onEvent(Context context, String event, String label) {
		Log.d(TAG, "onEvent " + event + " " + label);
	}

	public static void onEvent(Context context, String event, String label, Map<String, Object> kv) {
		Log.d(TAG, "onEvent " + event + " " + label + " " + kv);
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}
}
