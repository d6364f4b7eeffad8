package com.xiao.ffmpeg;

import android.content.Intent;
import android.view.View;

/**
 * Opens the video browser with an empty "type" extra.
 */
class OpenVideoBrowserClick implements View.OnClickListener {
	final MenuActivity activity;

	OpenVideoBrowserClick(MenuActivity menuActivity) {
		activity = menuActivity;
	}

	@Override
	public void onClick(View paramView) {
		Intent localIntent = new Intent();
		localIntent.setClass(MenuActivity.appContext, VideoBrowser.class);
		localIntent.putExtra("type", "");
		activity.startActivity(localIntent);
	}
}
