/*
 * Shares the gif currently shown by the preview. The label is looked up by this listener's fixed
 * position, and the current path is read at click time, not at creation.
 */
package com.xiao.ffmpeg;

import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.Map;

class ShareFileClick implements View.OnClickListener {
	private final Map<Integer, String> labels;
	private final int position;
	final PreviewGifActivity activity;

	ShareFileClick(PreviewGifActivity previewGifActivity, Map<Integer, String> labels, int position) {
		activity = previewGifActivity;
		this.labels = labels;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		activity.shareGif(labels.get(position), Uri.fromFile(new File(activity.currentPath)));
	}
}
