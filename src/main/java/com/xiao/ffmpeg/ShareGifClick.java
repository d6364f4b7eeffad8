package com.xiao.ffmpeg;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Sends the current gif with a send intent typed image/gif, through a chooser titled with the
 * activity's title. The file path is read at click time.
 */
class ShareGifClick implements View.OnClickListener {
	final PreviewGifActivity activity;

	ShareGifClick(PreviewGifActivity previewGifActivity) {
		this.activity = previewGifActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent("android.intent.action.SEND");
		Uri uri = Uri.parse("file:///" + this.activity.currentPath);
		intent.setType("image/gif");
		// The new-task flag lets the target start in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("android.intent.extra.STREAM", uri);
		this.activity.startActivity(Intent.createChooser(intent,
				this.activity.getTitle()));
	}
}
