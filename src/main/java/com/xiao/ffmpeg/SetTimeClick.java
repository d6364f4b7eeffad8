package com.xiao.ffmpeg;

import android.view.View;

/**
 * Opens the choice dialog with type 0, which lists sizes.
 */
class SetTimeClick implements View.OnClickListener {
	final SettingActivity activity;

	SetTimeClick(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		activity.setSize(0);
	}
}
