/*
 * Every overload funnels into showToast(Context, int, String); the context-free ones use
 * TelririaApplication.getContext(), and the resource-id ones resolve the string through the given
 * context first.
 */
package com.telriria.client.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.telriria.client.TelririaApplication;

public class ToastUtils {
	/**
	 * Overloads without a context use the application context from TelririaApplication.
	 */
	public static void showToast(int resID) {
		showToast(TelririaApplication.getContext(), Toast.LENGTH_SHORT, resID);
	}
	
	public static void showToast(String text) {
		showToast(TelririaApplication.getContext(), Toast.LENGTH_SHORT, text);
	}
	
	public static void showToast(Context ctx, int resID) {
		showToast(ctx, Toast.LENGTH_SHORT, resID);
	}
	
	public static void showToast(Context ctx, String text) {
		showToast(ctx, Toast.LENGTH_SHORT, text);
	}

	public static void showLongToast(Context ctx, int resID) {
		showToast(ctx, Toast.LENGTH_LONG, resID);
	}
	
	public static void showLongToast(int resID) {
		showToast(TelririaApplication.getContext(), Toast.LENGTH_LONG, resID);
	}
	
	public static void showLongToast(Context ctx, String text) {
		showToast(ctx, Toast.LENGTH_LONG, text);
	}
	
	public static void showLongToast(String text) {
		showToast(TelririaApplication.getContext(), Toast.LENGTH_LONG, text);
	}
	
	public static void showToast(Context ctx, int duration, int resID) {
		// Resolves the resource id to text with the same context that shows the toast.
		showToast(ctx, duration, ctx.getString(resID));
	}
	
	public static void showToast(Context ctx, int duration, String text) {
		Toast toast = Toast.makeText(ctx, text, duration);
		View mNextView = toast.getView();
		// show the toast only if it has a view
		if (mNextView != null) {
			toast.show();
		}
	}
	

	/**
	 * Posts the toast to the activity's UI thread so it can be called from a background thread; a
	 * null activity does nothing.
	 */
	public static void showToastOnUiThread(final Activity ctx, final String text) {
		if (ctx != null) {
			ctx.runOnUiThread(new Runnable() {
				public void run() {
					showToast(ctx, text);
				}
			});
		}
	}
}
