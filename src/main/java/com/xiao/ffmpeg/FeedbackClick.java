package com.xiao.ffmpeg;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

/**
 * Opens a mail app with a feedback draft whose subject holds the SDK level and device model.
 */
class FeedbackClick implements View.OnClickListener {
	final SettingActivity activity;

	FeedbackClick(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public void onClick(View paramView) {
		String str1 = new StringBuilder(String.valueOf(Build.VERSION.SDK_INT))
				.append("\n").toString();
		String str2 = new StringBuilder(String.valueOf(Build.MODEL)).append(
				"\n").toString();
		// Each part ends in a newline, e.g. "Version code is 19\nModel is X\n".
		String str3 = "Version code is " + str1 + "Model is " + str2;
		Intent localIntent = new Intent("android.intent.action.SENDTO");
		localIntent.setData(Uri.parse("mailto:sampleapp@mail.example"));
		localIntent.putExtra("android.intent.extra.SUBJECT", str3
				+ ":feedback report");
		localIntent.putExtra("android.intent.extra.TEXT", "feedback...");
		activity.startActivity(localIntent);
	}
}
