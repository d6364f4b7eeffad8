package com.xiao.ffmpeg;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Shares the current gif as an image/gif stream through a chooser.
 */
class ShareGifClick implements View.OnClickListener {
	final PreviewGifActivity activity;

	ShareGifClick(PreviewGifActivity previewGifActivity) {
		this.activity = previewGifActivity;
	}

	@Override
	public void onClick(View paramView) {
		Intent localIntent = new Intent("android.intent.action.SEND");
		Uri localUri = Uri.parse("file:///" + this.activity.currentPath);
		localIntent.setType("image/gif");
		// 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
		localIntent.setFlags(268435456);
		localIntent.putExtra("android.intent.extra.STREAM", localUri);
		this.activity.startActivity(Intent.createChooser(localIntent,
				this.activity.getTitle()));
	}
}
