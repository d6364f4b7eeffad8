/*
 * At process start, initializes the settings and density helpers, then sets Project's bitmap
 * format to ARGB_8888 when the stored quality is 1 and to RGB_565 for any other value.
 */
package com.xiao.ffmpeg;

import android.app.Application;
import android.graphics.Bitmap;

import com.xiao.util.DensityUtil;

public class HiGifAPP extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Must run before SettingsManager.getInstance is read below.
		SettingsManager.init(this);
		DensityUtil.init(getApplicationContext());
		
		if (SettingsManager.getInstance().getQuality() == 1) {
			Project.bitmapConfig = Bitmap.Config.ARGB_8888;
		}
		else {
			Project.bitmapConfig = Bitmap.Config.RGB_565;
		}
		
	}
}
