package com.xiao.ffmpeg;

import android.app.Activity;
import android.view.View;

/**
 * Cancels the preview with RESULT_CANCELED (0), releasing the gif view when one exists.
 */
class CancelPreviewClick implements View.OnClickListener {
	final PreviewGifActivity activity;

	CancelPreviewClick(PreviewGifActivity previewGifActivity) {
		activity = previewGifActivity;
	}

	@Override
	public void onClick(View view) {
		activity.setResult(Activity.RESULT_CANCELED, null);
		if (activity.gifView != null)
			activity.gifView.release();
		activity.finish();
	}
}
