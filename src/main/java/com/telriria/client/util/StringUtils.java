/*
 * Formats millisecond durations as clock text.
 */
package com.telriria.client.util;

import java.util.Locale;

public class StringUtils {

	/**
	 * 毫秒转为 mm:ss，超过一小时为 h:mm:ss
	 */
	public static String generateTime(long time) {
		// The time is cut to whole seconds: 3725000 ms gives 1 h, 2 min and 5 s and prints
		// 1:02:05, while 65000 ms prints 01:05.
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
