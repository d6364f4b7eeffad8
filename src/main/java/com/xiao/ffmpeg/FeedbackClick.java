/*
 * Opens a mail composer for feedback, with a subject built from the device's SDK level and model.
 * The message body is a fixed placeholder text.
 */
package com.xiao.ffmpeg;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

class FeedbackClick implements View.OnClickListener {
	final SettingActivity activity;

	FeedbackClick(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public void onClick(View view) {
		String sdkLine = new StringBuilder(String.valueOf(Build.VERSION.SDK_INT))
				.append("\n").toString();
		String modelLine = new StringBuilder(String.valueOf(Build.MODEL)).append(
				"\n").toString();
		// For example, SDK 30 on model X gives the subject "Version code is 30\nModel is
		// X\n:feedback report", with each value on its own line.
		String deviceInfo = "Version code is " + sdkLine + "Model is " + modelLine;
		Intent intent = new Intent("android.intent.action.SENDTO");
		intent.setData(Uri.parse("mailto:sampleapp@mail.example"));
		intent.putExtra("android.intent.extra.SUBJECT", deviceInfo
				+ ":feedback report");
		intent.putExtra("android.intent.extra.TEXT", "feedback...");
		activity.startActivity(intent);
	}
}
