package com.xiao.ffmpeg;

import android.content.Intent;
import android.view.View;

/**
 * Shares the app's invitation text through a chooser.
 */
class ShareAppClick implements View.OnClickListener {
	final SettingActivity activity;

	ShareAppClick(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public void onClick(View paramView) {
		Intent localIntent = new Intent("android.intent.action.SEND");
		localIntent.setType("text/*");
		localIntent.putExtra(
				"android.intent.extra.SUBJECT",
				activity.context.getResources().getString(
						R.string.settingg_share_friend_subject));
		localIntent.putExtra(
				"android.intent.extra.TEXT",
				activity.context.getResources().getString(
						R.string.settingg_share_friend_text));
		localIntent.putExtra("android.intent.extra.TITLE", activity.context
				.getResources().getString(R.string.settingg_share_friend_title));
		// Started from the activity's stored context, not from the activity itself.
		activity.context.startActivity(Intent.createChooser(localIntent, "Share Text"));
	}
}
