/*
 * Stores the quality switch as 1 or 0 and sets the project's pixel format to match: 4-byte
 * ARGB_8888 for high, 2-byte RGB_565 for low. It also passes the choice to native code.
 */
package com.xiao.ffmpeg;

import android.graphics.Bitmap;

class QualityToggleListener implements MySwichView.ToggleListener {
	final SettingActivity activity;

	QualityToggleListener(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public void onToggle(boolean highQuality) {
		SettingsManager.getInstance().setQuality(highQuality ? 1 : 0);
		if (highQuality) {
			Project.bytesPerPixel = 4;
			Project.bitmapConfig = Bitmap.Config.ARGB_8888;
			Project.getInstance().nativeSetQT(true);
		} else {
			Project.bytesPerPixel = 2;
			Project.bitmapConfig = Bitmap.Config.RGB_565;
			Project.getInstance().nativeSetQT(false);
		}
	}
}
