package com.xiao.ffmpeg;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class GetTextImageActivity extends Activity {

	
	private GetTextImage textImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built in code, so only its one-argument constructor is used.
		textImageView = new GetTextImage(this);
		// Focusable, so the keys that move and turn the text reach the view's onKeyDown.
		textImageView.setFocusable(true);
		setContentView(textImageView);
		
		// Portrait keeps the width and height read in the view's constructor valid.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

	}


}
