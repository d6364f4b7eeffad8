/*
 * Holds app-wide settings: output size, limits and the temp folder live in static fields, while
 * the frame delay and a list of StickerData entries belong to one lazily created instance. The
 * constructor reads the saved size and delay from SettingsManager, and setDelay writes the delay
 * back. tempDir is null until initTempDir runs.
 */
package com.xiao.ffmpeg;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class Project {

	public Project() {
		loadSizeSetting();
		loadDelaySetting();
	}

	/**
	 * Created by getInstance on the first call. Later SettingsManager changes reach it only
	 * through loadSizeSetting or loadDelaySetting.
	 */
	public static Project instance = null;
	private int delay = 30;
	public static boolean autoSize = true;
	public static int width = 160;
	public static int height = 160;
	public static int sizeMode = 0;
	public static Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	public static int bytesPerPixel = 3;
	public static int startFrame = 0;
	public static int maxWidth = 760;
	public static int maxHeight = 570;
	public static int maxPhotos = 50;
	public static int maxClips = 25;
	public static File tempDir;
	public ArrayList<StickerData> entries = new ArrayList<StickerData>();
	private String[] delayLabels = new String[] { "40ms", "50ms", "100ms",
			"200ms", "300ms", "400ms", "500ms", "1s", "2s", "5s" };

	public int getDelay() {
		return delay;
	}

	/**
	 * Stores the argument divided by 10 and saves only results from 10 to 50 as a time index. For
	 * example, 300 gives delay 30 and setTime(4), which loadDelaySetting maps back to 30. Other
	 * values change delay without saving it.
	 */
	public void setDelay(int delay) {
		this.delay = delay / 10;
		if (this.delay >= 10 && this.delay <= 50) {
			SettingsManager.getInstance().setTime(this.delay / 10 + 1);
		}
	}

	/**
	 * Modes 1 to 3 fix a square size. Mode 0 only turns autoSize on and keeps the last width and
	 * height. Any other mode changes nothing but sizeMode.
	 */
	public void loadSizeSetting() {
		sizeMode = SettingsManager.getInstance().getSize();
		if (sizeMode == 0)
			autoSize = true;
		else if (sizeMode == 1) {
			autoSize = false;
			width = 160;
			height = 160;
		} else if (sizeMode == 2) {
			autoSize = false;
			width = 220;
			height = 220;
		} else if (sizeMode == 3) {
			autoSize = false;
			width = 420;
			height = 420;
		}
	}

	public void loadDelaySetting() {
		int time = SettingsManager.getInstance().getTime();
		// Time indexes 0 to 9 pick the delay. Any other index keeps the current value, which is 30
		// on a new instance.
		switch (time) {
		case 0:
			delay = 4;
			break;
		case 1:
			delay = 5;
			break;
		case 2:
			delay = 10;
			break;
		case 3:
			delay = 20;
			break;
		case 4:
			delay = 30;
			break;
		case 5:
			delay = 40;
			break;
		case 6:
			delay = 50;
			break;
		case 7:
			delay = 100;
			break;
		case 8:
			delay = 200;
			break;
		case 9:
			delay = 500;
			break;
		}
	}

	public static Project getInstance() {
		if (instance == null)
			instance = new Project();
		return instance;
	}

	/**
	 * Creates HiGif/.temp on external storage. If the folder already exists, it deletes the
	 * entries directly inside it, and File.delete leaves non-empty subfolders in place.
	 */
	public static void initTempDir()
	{
		String rootname = Environment.getExternalStorageDirectory()+"/HiGif";
		File temp = new File(rootname+File.separator+".temp");
		if(!temp.exists())
		{
			temp.mkdirs();
		}
		else
		{
			File[]list = temp.listFiles();
			for (int i = 0; list != null && i < list.length; i++) {
				list[i].delete();
			}
		}
		tempDir = temp;
	}
	public native boolean nativeSetQT(boolean highQuality);
}
