package com.xiao.util;

import android.util.Log;

/**
 * Writes the app's messages to Android's log under one tag.
 */
public class Logger {
	/**
	 * All messages share this tag, so filtering by it shows the whole app's log.
	 */
	private static final String TAG = "xiao";

	public static void logInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void logDebug(String msg) {
		Log.d(TAG, msg);
	}

	public static void logError(String msg) {
		Log.e(TAG, msg);
	}
}
