/*
 * Runs the start menu: a one-page ViewPager holds the video, picture and GIF buttons, a settings
 * button sits beside it, and a banner ad is added below. onCreate stores this activity in the
 * static appContext, then builds the views, loads the ad and starts the MessageHub singleton, in
 * that order. setupViews also reads the quality setting and writes it into Project's static pixel
 * format, bytes per pixel and native quality flag, so bitmaps made later use the matching config.
 * onDestroy clears the project's entries and ends the process, unless the destroy is part of a
 * configuration change.
 */
package com.xiao.ffmpeg;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.xiao.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends Activity {

	private List<View> pageViews = new ArrayList<View>();
	private MenuPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private View menuItemView;

	/**
	 * Set in onCreate to the current activity; because it is static, other classes can reach it
	 * without holding this instance.
	 */
	public static Context appContext;


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu.FIRST and Menu.FIRST + 1 fall through to the same break and report the item as
		// handled, though no action runs; any other id returns false so default handling takes
		// over.
		boolean handled = true;
		switch (item.getItemId()) {
		case Menu.FIRST + 0: 
		case Menu.FIRST + 1:
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	static {
		// These are the same libraries MainActivity loads; a library already loaded in the process
		// is not loaded a second time, so it does not matter which activity initialises first.
		System.loadLibrary("ffmpeg");
		System.loadLibrary("ffmpeg-test-jni");
		System.loadLibrary("gifflen");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu_activity);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		appContext = MenuActivity.this;
		this.setupViews();
		this.setupAd();
		MessageHub.getInstance().start();
	}
	

	private Button settingButton;
	private AdView adView;

	Button videoButton;
	Button picButton;
	Button gifButton;

	public void setupViews() {
		viewPager = this.findViewById(R.id.viewpagerLayout);
		menuItemView = this.getLayoutInflater().inflate(R.layout.menu_item_one,
				null);

		// pageViews holds only this inflated page, so the adapter reports a count of 1.
		pageViews.add(menuItemView);

		pagerAdapter = new MenuPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		

		
		settingButton = this.findViewById(R.id.main_bt_set);
		// The temp directory is set up before any click handler below is attached, so no handler
		// can run before it exists.
		Project.initTempDir();
		settingButton.setOnClickListener(new OpenSettingClick(this));

		videoButton = menuItemView.findViewById(R.id.item_video);
		picButton = menuItemView.findViewById(R.id.item_pic);
		gifButton = menuItemView.findViewById(R.id.item_gif);
		
		videoButton.setOnClickListener(new OpenVideoBrowserClick(this));

		picButton.setOnClickListener(new OpenAlbumClick(this));
		gifButton.setOnClickListener(new OpenPreviewGifClick(this));

		// A quality of 1 selects 4 bytes per pixel with ARGB_8888; any other value, 0 included,
		// selects 2 bytes with RGB_565. For a 480x480 frame that is 921,600 bytes against 460,800.
		boolean highQuality = SettingsManager.getInstance().getQuality() == 1;
		if (highQuality) {
			Project.getInstance().nativeSetQT(true);
			Project.bytesPerPixel = 4;
			Project.bitmapConfig = Bitmap.Config.ARGB_8888;
			Logger.logInfo("Menu isH==1");
		} else {
			Project.getInstance().nativeSetQT(false);
			Project.bytesPerPixel = 2;
			Project.bitmapConfig = Bitmap.Config.RGB_565;
			Logger.logInfo("Menu isH==0");
		}
	}
	
	protected void setupAd() {
		this.adView = new AdView(this);
		this.adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		this.adView.setAdSize(AdSize.BANNER);
		// The banner is created in code and appended to the ad_Layout container, so menu_activity
		// must contain a LinearLayout with that id.
		LinearLayout layout = (LinearLayout) findViewById(R.id.ad_Layout);
		layout.addView(this.adView);
		AdRequest request = new AdRequest.Builder().build();
		this.adView.loadAd(request);
	}

	/**
	 * Adds and removes the same view objects from pageViews instead of making new ones;
	 * instantiateItem returns the view itself, which is why isViewFromObject can compare by
	 * identity.
	 */
	class MenuPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state, and restoreState has nothing to
			// read back.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Project project = Project.getInstance();
		// adView is still null only if onCreate never reached setupAd.
		if(this.adView != null)
		{
			this.adView.destroy();
		}
		// A configuration change recreates the activity, so the process and the entries stay.
		if (isChangingConfigurations())
			return;
		// On a real exit the shared project's entries are cleared and System.exit ends the
		// process, which also drops Project's static settings and appContext; nothing after that
		// call runs.
		project.entries.clear();
		finish();
		System.exit(0);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
