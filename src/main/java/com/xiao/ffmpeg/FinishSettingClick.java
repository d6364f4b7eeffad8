/*
 * Closes the settings screen when clicked.
 */
package com.xiao.ffmpeg;

import android.view.View;

class FinishSettingClick implements View.OnClickListener {
	final SettingActivity activity;

	FinishSettingClick(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
