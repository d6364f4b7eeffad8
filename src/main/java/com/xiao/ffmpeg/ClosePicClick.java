package com.xiao.ffmpeg;

import android.view.View;

/**
 * Stores the bitmap result before closing the screen.
 */
class ClosePicClick implements View.OnClickListener {
	final PicActivity activity;

	ClosePicClick(PicActivity PicActivity) {
		activity = PicActivity;
	}

	@Override
	public void onClick(View paramView) {
		activity.saveResult();
		activity.finish();
	}
}
