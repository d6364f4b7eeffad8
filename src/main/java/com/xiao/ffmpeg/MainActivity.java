/*
 * Builds a full-screen, portrait TabHost with four tabs, each hosting its own activity through an
 * intent: H264Android, EffectActivity, PreviewGifActivity and SettingActivity. The "filename"
 * extra this activity was started with is passed on only to the first tab's intent. The static
 * block loads three native libraries when the class initialises, before onCreate runs.
 */
package com.xiao.ffmpeg;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.xiao.util.Logger;

public class MainActivity extends TabActivity implements
		TabHost.OnTabChangeListener {
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 Logger.logInfo("MainActivity onDestroy");
	}
	static {
		System.loadLibrary("ffmpeg");
	    System.loadLibrary("ffmpeg-test-jni");
	    System.loadLibrary("gifflen");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView further down, because window
		// features cannot be requested once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window win = MainActivity.this.getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = this.getIntent();
		String filename = intent.getStringExtra("filename");
		setContentView(R.layout.main);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		Resources res = getResources(); // Resource object to get Drawable
		TabHost host = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		Intent tabIntent;// Reusable Intent for each tab


		tabIntent = new Intent().setClass(this, H264Android.class);
		tabIntent.putExtra("filename", filename);
		spec = host.newTabSpec("编辑").setIndicator("编辑",
				res.getDrawable(R.drawable.tab)).setContent(tabIntent);
		host.addTab(spec);
		
		tabIntent = new Intent().setClass(this, EffectActivity.class);
		spec = host.newTabSpec("效果").setIndicator("效果",
				res.getDrawable(R.drawable.tab)).setContent(tabIntent);
		host.addTab(spec);
		
		
		tabIntent = new Intent().setClass(this, PreviewGifActivity.class);
		tabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec = host.newTabSpec("预览").setIndicator("预览",
				res.getDrawable(R.drawable.tab)).setContent(tabIntent);
		host.addTab(spec);

		

		tabIntent = new Intent().setClass(this, SettingActivity.class);
		spec = host.newTabSpec("设置").setIndicator("设置",
				res.getDrawable(R.drawable.tab)).setContent(tabIntent);
		host.addTab(spec);

		// Tab 0 is the H264Android tab, the one that receives the filename, so it is the tab shown
		// first.
		host.setCurrentTab(0);
	}

	@Override
	public void onTabChanged(String tabId) {
		// The id compared here is the same string given to newTabSpec for the PreviewGifActivity
		// tab, so only a switch to that tab matches.
		if (tabId.equals("预览")) {

		}
	}
}
