package com.xiao.ffmpeg;

import android.view.View;

/**
 * Returns result code 0 with a null "bitmap" extra and closes the screen.
 */
class CancelPicClick implements View.OnClickListener {
	final PicActivity activity;

	CancelPicClick(PicActivity PicActivity) {
		activity = PicActivity;
	}

	@Override
	public void onClick(View paramView) {
		activity.setResult(0, activity.getIntent().putExtra("bitmap", (byte[]) null));
		activity.finish();
	}
}
