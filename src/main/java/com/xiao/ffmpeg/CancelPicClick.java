package com.xiao.ffmpeg;

import android.app.Activity;
import android.view.View;

/**
 * Returns RESULT_CANCELED (0) with a null "bitmap" extra and closes the screen.
 */
class CancelPicClick implements View.OnClickListener {
	final PicActivity activity;

	CancelPicClick(PicActivity picActivity) {
		activity = picActivity;
	}

	@Override
	public void onClick(View view) {
		activity.setResult(Activity.RESULT_CANCELED, activity.getIntent().putExtra("bitmap", (byte[]) null));
		activity.finish();
	}
}
