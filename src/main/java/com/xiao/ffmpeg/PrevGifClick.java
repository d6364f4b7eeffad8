/*
 * Steps the preview back to the previous gif in the activity's path list and loads it into the gif
 * view.
 */
package com.xiao.ffmpeg;

import android.view.View;

import com.xiao.ant.liao.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class PrevGifClick implements View.OnClickListener {
	final PreviewGifActivity activity;

	PrevGifClick(PreviewGifActivity previewGifActivity) {
		activity = previewGifActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.filePaths.size() == 0) {
			return;
		}
		// The index is clamped at 0, so a click on the first gif reloads that same file.
		activity.currentIndex -= 1;
		if (activity.currentIndex < 0)
			activity.currentIndex = 0;
		File file = new File(activity.filePaths.get(activity.currentIndex));
		// A missing file leaves currentPath and the view unchanged, though the index has already
		// moved.
		if (file.exists()) {
			activity.currentPath = file.getPath();
			FileInputStream stream = null;
			try {
				activity.gifView = activity.findViewById(R.id.gif1);
				stream = new FileInputStream(file);
				activity.gifView.setGifImage(stream);
				activity.gifView.setGifImageType(GifView.GifImageType.SYNC_DECODER);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
