// Stand-in for the Umeng analytics SDK: there is no analytics service here, so each call is only
// logged. A null context is accepted.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onResume(Context context) {
		Log.d("MobclickAgent", "onResume " + name(context));
	}

	public static void onPause(Context context) {
		Log.d("MobclickAgent", "onPause " + name(context));
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}
}
