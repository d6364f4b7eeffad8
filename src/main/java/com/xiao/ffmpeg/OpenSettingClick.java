/*
 * Starts the settings screen from the menu, building the intent with the shared application
 * context.
 */
package com.xiao.ffmpeg;

import android.content.Intent;
import android.view.View;

class OpenSettingClick implements View.OnClickListener {
	final MenuActivity activity;

	OpenSettingClick(MenuActivity menuActivity) {
		activity = menuActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(MenuActivity.appContext,
				SettingActivity.class);
		activity.startActivity(intent);
	}
}
