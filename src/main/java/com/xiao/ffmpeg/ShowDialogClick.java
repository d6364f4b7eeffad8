/*
 * Shows the about dialog with the transparent style on each click.
 */
package com.xiao.ffmpeg;

import android.view.View;

class ShowDialogClick implements View.OnClickListener {
	final SettingActivity activity;

	ShowDialogClick(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		new AboutDialog(activity.context, R.style.Transparent).show();
	}
}
