/*
 * Opens the choice dialog listing output sizes, type 0.
 */
package com.xiao.ffmpeg;

import android.view.View;

class SetSizeClick implements View.OnClickListener {
	final SettingActivity activity;

	SetSizeClick(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		activity.showChoiceDialog(0);
	}
}
