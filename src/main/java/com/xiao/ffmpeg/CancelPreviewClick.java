package com.xiao.ffmpeg;

import android.view.View;

/**
 * Cancels the preview with result code 0, releasing the gif view when one exists.
 */
class CancelPreviewClick implements View.OnClickListener {
	final PreviewGifActivity activity;

	CancelPreviewClick(PreviewGifActivity previewGifActivity) {
		activity = previewGifActivity;
	}

	@Override
	public void onClick(View paramView) {
		activity.setResult(0, null);
		if (activity.gifView != null)
			activity.gifView.release();
		activity.finish();
	}
}
