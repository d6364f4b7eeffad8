/*
 * A process-wide holder for the user's size, time and quality choices, stored as ints in default
 * shared preferences. It also defines the app's folder on external storage.
 */
package com.xiao.ffmpeg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.xiao.util.Logger;

public class SettingsManager {
	private static SettingsManager instance;
	public static final String sdRoot = Environment
			.getExternalStorageDirectory().getPath();
	public static final String appDir = sdRoot + "/HiGif";
	private Context context;
	private SharedPreferences preferences;

	private SettingsManager(Context context) {
		this.context = context.getApplicationContext();
		this.preferences = PreferenceManager
				.getDefaultSharedPreferences(this.context);
	}

	/**
	 * Returns null until init has run, so init must come before any other use.
	 */
	public static SettingsManager getInstance() {
		return instance;
	}

	/**
	 * Each call replaces the instance. Only the application context is kept, so no activity is
	 * held.
	 */
	public static void init(Context context) {
		instance = new SettingsManager(context);
	}

	public void setSize(int size) {
		// commit writes synchronously, so the next read sees the new value.
		this.preferences.edit().putInt("size", size).commit();
	}

	public int getSize() {
		// Defaults to 0, the first size option.
		return this.preferences.getInt("size", 0);
	}

	public void setTime(int time) {
		this.preferences.edit().putInt("time", time).commit();
	}

	public int getTime() {
		// Defaults to 4, which indexes "300ms" in the dialog's time list.
		return this.preferences.getInt("time", 4);
	}

	public void setQuality(int quality) {
		Logger.logInfo("setQt:i1=" + quality);
		this.preferences.edit().putInt("quality", quality).commit();
		Logger.logInfo("setQt:getQt i1=" + getQuality());
	}

	public int getQuality() {
		// Logs the stored value, then reads it again for the return.
		Logger.logInfo("getQt:=" + this.preferences.getInt("quality", 0));
		return this.preferences.getInt("quality", 0);
	}
}
