/*
 * Starts the album picker screen, using the menu's shared application context as the intent's
 * context.
 */
package com.xiao.ffmpeg;

import android.content.Intent;
import android.view.View;

import com.xiao.ffmpeg.imagescan.AlbumActivity;

class OpenAlbumClick implements View.OnClickListener {
	final MenuActivity activity;

	OpenAlbumClick(MenuActivity menuActivity) {
		activity = menuActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(MenuActivity.appContext, AlbumActivity.class);
		activity.startActivity(intent);
	}
}
