/*
 * Asks the settings screen to open the app's Twitter page in its URL handler.
 */
package com.xiao.ffmpeg;

import android.view.View;

class OpenTwitterClick implements View.OnClickListener {
	final SettingActivity activity;

	OpenTwitterClick(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		activity.openUrl("https://twitter.com/sampleapp");
	}
}
