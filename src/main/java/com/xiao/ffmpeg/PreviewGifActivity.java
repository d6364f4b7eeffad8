/*
 * Shows saved GIFs from HiGif/MyGif on external storage and offers ways to share them. onCreate
 * reads that folder into filePaths in sorted order, opens the last file in the GifView and
 * attaches the navigation and sharing handlers; currentIndex and currentPath record the file on
 * show. Share buttons appear only for the slots buildShareTargets finds among the activities that
 * accept a GIF send. shareGif builds a chooser restricted to activities whose package or class
 * name contains a given string. The GifView is released on back and again in onDestroy.
 */
package com.xiao.ffmpeg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.xiao.ant.liao.GifView;
import com.xiao.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewGifActivity extends Activity implements View.OnClickListener {

	GifView gifView;

	List<String> filePaths = new ArrayList<String>();
	int currentIndex = 0;
	String currentPath = "";
	/**
	 * mkdirs also creates any missing parent folders; its return value is not checked.
	 */
	public static void createGifDir() {
		String rootPath = Environment.getExternalStorageDirectory()
				+ "/HiGif";
		File srcFile = new File(rootPath + File.separator
				+ "MyGif");
		if (!srcFile.exists()) {
			srcFile.mkdirs();
		}
	}

	/**
	 * Appends to filePaths without clearing it first, so a second call on the same instance adds
	 * every path again.
	 */
	public void loadGifFiles() {
		String rootPath = Environment.getExternalStorageDirectory()
				+ "/HiGif";
		File srcFile = new File(rootPath + File.separator
				+ "MyGif");
		if (srcFile.exists()) {
			
			File[] files = srcFile.listFiles();
			// listFiles gives null when the folder cannot be read, and then the list stays empty.
			if (files == null) {
				return;
			}
			for (int i = 0; i < files.length; i++) {
				 
				filePaths.add(files[i].getPath());

			}
			// Paths are in plain string order, and the last one is the file shown first.
			Collections.sort(filePaths);
		}
	}

	private Button photoButton;
	private Button shareOneButton;
	private Button shareButton;
	private Button sysShareButton;
	private Button firstButton;
	private Button shareLeftButton;
	private Button shareRightButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.gif);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		
		loadGifFiles();

		gifView = findViewById(R.id.gif1);
		photoButton = findViewById(R.id.photo);
		shareOneButton = findViewById(R.id.share_one_btn);
		shareButton = findViewById(R.id.share_btn);
		sysShareButton = findViewById(R.id.share_sys_btn);
		
		// The three original share buttons are hidden; sysShareButton is then pointed at the
		// open_in view, so ShareGifClick ends up on that view.
		this.findViewById(R.id.shareItemView).setVisibility(View.VISIBLE);
		this.shareOneButton.setVisibility(View.GONE);
		this.shareButton.setVisibility(View.GONE);
		this.sysShareButton.setVisibility(View.GONE);
		setupShareButtons();
		sysShareButton = findViewById(R.id.open_in);
		this.sysShareButton.setOnClickListener(new ShareGifClick(this));

		photoButton.setOnClickListener(new CancelPreviewClick(this));

		
		this.firstButton = findViewById(R.id.first);
		this.firstButton.setOnClickListener(new GoMenuClick(this));

		this.shareLeftButton = findViewById(R.id.share_bt_left);
		this.shareLeftButton.setOnClickListener(new PrevGifClick(this));

		this.shareRightButton = findViewById(R.id.share_bt_right);
		this.shareRightButton.setOnClickListener(new NextGifClick(this));
		
		// Only the last path is opened; if it was deleted after listing, nothing is shown and
		// currentIndex stays 0.
		if (filePaths.size() >= 1) {
			File file = new File(filePaths.get(filePaths.size() - 1));
			if (file.exists()) {
				this.currentPath = file.getPath();
				try {
					this.currentIndex = filePaths.size() - 1;
					gifView.setGifImage(new FileInputStream(file));
					gifView.setGifImageType(GifView.GifImageType.SYNC_DECODER);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends with a canceled result and no data intent.
			this.setResult(RESULT_CANCELED, null);
			if (gifView != null) {
				gifView.release();
			}
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * targetApp is matched as a substring of the package name or of the lowercased class name, so
	 * only a lowercase value can match the class-name test.
	 */
	final void shareGif(String targetApp, Uri imageUri)
	{
		
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/gif");
		List<ResolveInfo> resInfo = this.getPackageManager().queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()){
		    for (ResolveInfo info : resInfo) {
		        Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
		        targetedShare.setType("image/gif"); 
		        if (info.activityInfo.packageName.contains(targetApp) || info.activityInfo.name.toLowerCase().contains(targetApp)) {
		            targetedShare.putExtra(Intent.EXTRA_TEXT, "#Gif GO!#");
		            targetedShare.putExtra(Intent.EXTRA_SUBJECT, "Made by Robin");
		            targetedShare.putExtra(Intent.EXTRA_STREAM, imageUri);
		            targetedShare.setPackage(info.activityInfo.packageName);
		            targetedShareIntents.add(targetedShare);
		        }
		    }
			// With no match, no chooser is started and the call does nothing visible.
			if(targetedShareIntents.size() != 0)
			{
			    // The first match becomes the chooser's main intent and the rest go in
			    // EXTRA_INITIAL_INTENTS; removing it from the list first keeps it from being
			    // offered twice.
			    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
			    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
			    startActivity(chooserIntent);
	
			}
		}
	}
	
	/**
	 * Maps fixed slot numbers to name fragments: slot 1 is always "send", and slots 2, 3, 4, 6 and
	 * 7 are added when an installed package matches. Each package takes the first branch whose
	 * test passes. A package containing "android.gm" sets slot 2 to "gmail" even over an earlier
	 * "mail"; a later "mail" match is skipped once slot 2 exists and falls through to the
	 * remaining tests.
	 */
	private Map<Integer,String> buildShareTargets()
	{
		
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/gif");
		 
		Map<Integer,String> shareTargets = new HashMap<Integer,String>();
		shareTargets.put(1, "send");
		List<ResolveInfo> resInfo = this.getPackageManager().queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()){
		    for (ResolveInfo info : resInfo) {
		        Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
		        targetedShare.setType("image/gif"); 
		        if (info.activityInfo.packageName.toLowerCase().contains("android.gm")) {
		        	shareTargets.put(2, "gmail");
		        }
		        else if(info.activityInfo.packageName.toLowerCase().contains("mail")  && !shareTargets.containsKey(2))
		        {
		        	shareTargets.put(2, "mail");
		        }
		        else if(info.activityInfo.packageName.toLowerCase().contains("face")  )
		        {
		        	 shareTargets.put(3, "face");
		        }
		        
		        else if(info.activityInfo.packageName.toLowerCase().contains("twi") ||
		        		info.activityInfo.name.toLowerCase().contains("twi")) 
		        {
		        	shareTargets.put(4, "twi");
		        }

		        else if(info.activityInfo.packageName.toLowerCase().contains("flickr") )
		        {
		        	 shareTargets.put(6, "flickr");
		        }
		        else if(info.activityInfo.packageName.toLowerCase().contains("instagram") )
		        {
		        	 shareTargets.put(7, "instagram");
		        }
		    }
		}
		return shareTargets;

	}

	private void setupShareButtons()
	{
		// Slot 1 has no button here, and slot 5 is never produced, so only five buttons are set.
		Map<Integer,String> shareTargets = this.buildShareTargets();
		setShareButton(shareTargets,2,R.id.email);
		setShareButton(shareTargets,3,R.id.facebook);
		setShareButton(shareTargets,4,R.id.twitter);
		setShareButton(shareTargets,6,R.id.flickr);
		setShareButton(shareTargets,7,R.id.instagram);
	}
	
	private void setShareButton(Map<Integer,String> shareTargets, int whichShare, int buttonId)
	{
		// ShareFileClick receives the whole map along with the slot number.
		if(shareTargets.containsKey(whichShare))
		{
            this.findViewById(buttonId).setVisibility(View.VISIBLE);
			findViewById(buttonId).setOnClickListener(new ShareFileClick(this, shareTargets, whichShare));

		}
		else
		{
			this.findViewById(buttonId).setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers a destroy that did not come through the back key, which does its own release.
		if (gifView != null) {
			gifView.release();
		}
		 Logger.logInfo("PreviewGifActivity onDestroy");
	}
}
