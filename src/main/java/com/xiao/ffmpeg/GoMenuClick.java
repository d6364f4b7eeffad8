/*
 * Opens the menu screen and finishes the preview, so going back does not return to the preview.
 */
package com.xiao.ffmpeg;

import android.content.Intent;
import android.view.View;

class GoMenuClick implements View.OnClickListener {
	final PreviewGifActivity activity;

	GoMenuClick(PreviewGifActivity previewGifActivity) {
		activity = previewGifActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, MenuActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
