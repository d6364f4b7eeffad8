/*
 * Saves the picture screen's result through saveResult, then closes that screen when clicked.
 */
package com.xiao.ffmpeg;

import android.view.View;

class ClosePicClick implements View.OnClickListener {
	final PicActivity activity;

	ClosePicClick(PicActivity picActivity) {
		activity = picActivity;
	}

	@Override
	public void onClick(View view) {
		activity.saveResult();
		activity.finish();
	}
}
