package com.xiao.ffmpeg;

import android.content.Intent;
import android.view.View;

/**
 * Opens the gif preview screen from the menu.
 */
class OpenPreviewGifClick implements View.OnClickListener {
	final MenuActivity activity;

	OpenPreviewGifClick(MenuActivity menuActivity) {
		activity = menuActivity;
	}

	@Override
	public void onClick(View paramView) {
		Intent localIntent = new Intent();
		localIntent.setClass(MenuActivity.appContext, PreviewGifActivity.class);
		activity.startActivity(localIntent);
	}
}
