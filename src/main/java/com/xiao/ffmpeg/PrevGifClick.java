package com.xiao.ffmpeg;

import android.view.View;

import com.xiao.ant.liao.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Steps back one gif, staying at the first one; a missing file changes the index but keeps the gif
 * shown.
 */
class PrevGifClick implements View.OnClickListener {
	final PreviewGifActivity activity;

	PrevGifClick(PreviewGifActivity previewGifActivity) {
		activity = previewGifActivity;
	}

	@Override
	public void onClick(View v) {
		// An empty list leaves the index unchanged.
		if (activity.gifPaths.size() == 0) {
			return;
		}
		activity.gifIndex -= 1;
		if (activity.gifIndex < 0)
			activity.gifIndex = 0;
		File localFile = new File((String) activity.gifPaths.get(activity.gifIndex));
		if (localFile.exists()) {
			activity.gifPath = localFile.getPath();
			FileInputStream localFileInputStream = null;
			try {
				activity.gifView = ((GifView) activity.findViewById(R.id.gif1));
				// The stream is handed to the gif view and not closed here.
				localFileInputStream = new FileInputStream(localFile);
				activity.gifView.setGifImage(localFileInputStream);
				activity.gifView.setGifImageType(GifView.GifImageType.SYNC_DECODER);
			} catch (FileNotFoundException localFileNotFoundException) {
				localFileNotFoundException.printStackTrace();
			}
		}
	}
}
