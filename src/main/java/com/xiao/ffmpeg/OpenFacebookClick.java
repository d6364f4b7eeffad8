/*
 * Asks the settings screen to open the app's Facebook page in its URL handler.
 */
package com.xiao.ffmpeg;

import android.view.View;

class OpenFacebookClick implements View.OnClickListener {
	final SettingActivity activity;

	OpenFacebookClick(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		activity.openUrl("https://www.facebook.com/sampleapp");
	}
}
