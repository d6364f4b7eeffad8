/*
 * Advances the preview to the next gif in the activity's path list. It loads that file into the
 * gif view and records it as the current path.
 */
package com.xiao.ffmpeg;

import android.view.View;

import com.xiao.ant.liao.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class NextGifClick implements View.OnClickListener {
	final PreviewGifActivity activity;

	NextGifClick(PreviewGifActivity previewGifActivity) {
		activity = previewGifActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.filePaths.size() == 0) {
			return;
		}
		// The index is clamped at the last entry: with 3 paths and index 2, a click stays on 2 and
		// reloads the same file.
		activity.currentIndex += 1;
		if (activity.currentIndex > activity.filePaths.size() - 1)
			activity.currentIndex = (activity.filePaths.size() - 1);
		File file = new File(activity.filePaths.get(activity.currentIndex));
		FileInputStream inputStream = null;
		// A missing file leaves currentPath and the view unchanged, though the index has already
		// moved.
		if (file.exists()) {
			activity.currentPath = file.getPath();
			try {
				activity.gifView = activity.findViewById(R.id.gif1);
				inputStream = new FileInputStream(file);
				activity.gifView.setGifImage(inputStream);
				activity.gifView.setGifImageType(GifView.GifImageType.SYNC_DECODER);
				// Gives the gif view a click listener that does nothing.
				activity.gifView.setOnClickListener(new NoopClick(this));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
