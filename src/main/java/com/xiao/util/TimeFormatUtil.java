package com.xiao.util;

import android.content.Context;

import java.util.Locale;

/**
 * Formats a duration for the timeline ruler: m:ss, or h:mm:ss from one hour on. Example: 5000 ms
 * gives "0:05", 65000 ms gives "1:05".
 */
public class TimeFormatUtil {
	public static String formatDuration(Context context, long ms) {
		// Integer division truncates: 1999 ms shows "0:01".
		long totalSec = ms / 1000;
		long hours = totalSec / 3600;
		long minutes = (totalSec / 60) % 60;
		long seconds = totalSec % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}
}
