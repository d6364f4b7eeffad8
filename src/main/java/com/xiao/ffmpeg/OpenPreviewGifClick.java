/*
 * Starts the gif preview screen from the menu, building the intent with the shared application
 * context.
 */
package com.xiao.ffmpeg;

import android.content.Intent;
import android.view.View;

class OpenPreviewGifClick implements View.OnClickListener {
	final MenuActivity activity;

	OpenPreviewGifClick(MenuActivity menuActivity) {
		activity = menuActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(MenuActivity.appContext, PreviewGifActivity.class);
		activity.startActivity(intent);
	}
}
