/*
 * A settings click listener that does nothing; it only keeps its activity reference.
 */
package com.xiao.ffmpeg;

import android.view.View;

class NoopSettingClick implements View.OnClickListener {
	final SettingActivity activity;

	NoopSettingClick(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
	}
}
