package com.xiao.ffmpeg;

import android.content.Intent;
import android.view.View;

/**
 * Opens the menu and closes the preview.
 */
class GoMenuClick implements View.OnClickListener {
	final PreviewGifActivity activity;

	GoMenuClick(PreviewGifActivity previewGifActivity) {
		activity = previewGifActivity;
	}

	@Override
	public void onClick(View paramView) {
		// This first instance is replaced on the next line.
		Intent localIntent = new Intent();
		localIntent = new Intent(activity, MenuActivity.class);
		activity.startActivity(localIntent);
		activity.finish();
	}
}
