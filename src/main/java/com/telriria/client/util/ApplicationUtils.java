/*
 * Tells whether a named activity class is at the top of the most recent running task.
 */
package com.telriria.client.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ApplicationUtils {

	/**
	 * 该类名的界面是否在任务栈顶
	 */
	public static boolean isTopActivity(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// Only the newest task is asked for; a null or empty list or a missing top activity gives
		// false.
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& className.equals(tasks.get(0).topActivity.getClassName());
	}
}
