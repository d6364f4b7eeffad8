/*
 * Opens a share chooser offering a text message about the app. The subject, body and title come
 * from string resources, and the chooser is started through the activity's context.
 */
package com.xiao.ffmpeg;

import android.content.Intent;
import android.view.View;

class ShareAppClick implements View.OnClickListener {
	final SettingActivity activity;

	ShareAppClick(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent("android.intent.action.SEND");
		// The text MIME type pattern lets any app that takes text appear in the chooser.
		intent.setType("text/*");
		intent.putExtra(
				"android.intent.extra.SUBJECT",
				activity.context.getResources().getString(
						R.string.settingg_share_friend_subject));
		intent.putExtra(
				"android.intent.extra.TEXT",
				activity.context.getResources().getString(
						R.string.settingg_share_friend_text));
		intent.putExtra("android.intent.extra.TITLE", activity.context
				.getResources().getString(R.string.settingg_share_friend_title));
		activity.context.startActivity(Intent.createChooser(intent, "Share Text"));
	}
}
