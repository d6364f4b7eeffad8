/*
 * Starts the video browser from the menu, adding a "type" extra to the intent before starting it.
 */
package com.xiao.ffmpeg;

import android.content.Intent;
import android.view.View;

class OpenVideoBrowserClick implements View.OnClickListener {
	final MenuActivity activity;

	OpenVideoBrowserClick(MenuActivity menuActivity) {
		activity = menuActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(MenuActivity.appContext, VideoBrowser.class);
		intent.putExtra("type", "");
		activity.startActivity(intent);
	}
}
