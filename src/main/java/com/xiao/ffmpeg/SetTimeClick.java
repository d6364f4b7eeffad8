/*
 * Opens the choice dialog listing frame times, type 1.
 */
package com.xiao.ffmpeg;

import android.view.View;

class SetTimeClick implements View.OnClickListener {
	final SettingActivity activity;

	SetTimeClick(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		activity.showChoiceDialog(1);
	}
}
