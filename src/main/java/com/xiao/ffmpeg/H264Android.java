/*
 * An activity that opens the video file named by the intent's "filename" extra in a MYH264View and
 * lists its clips in a horizontal strip. initEditor builds the whole screen: it clears the shared
 * project entries, wires the buttons, list and view listeners, opens the video, and initializes
 * the view after a short pause. The Play menu item runs initEditor again. Export pauses playback
 * and hands a copy of the project entries to a GifExporter; Quit and onDestroy stop playback.
 */
package com.xiao.ffmpeg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xiao.util.Logger;

import java.util.ArrayList;

public class H264Android extends Activity{
	
    MYH264View videoView;
   
    HorizontalListView listView;
	HorizontalAdapter adapter;
     
    FrameLayout videoCutLayout;
    
    private ImageView touchCutView;
    
    private Button nextButton;
	private Button backButton;
	
	
    ArrayList<StickerData> clips =new ArrayList<StickerData>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		    // The views bound here come from a layout that is not set as content; initEditor then
		    // sets that layout as the content view and rebinds nextButton, backButton and
		    // videoView to the content's views with other listeners.
		    View view  =View.inflate(this, R.layout.image, null);
		    videoView=view.findViewById(R.id.MYH264View);
			nextButton = view.findViewById(R.id.bt_next);
			nextButton.setOnClickListener(new OpenEffectClickListener(this));
			backButton = view.findViewById(R.id.bt_back);
			backButton.setOnClickListener(new ResetExitClickListener(this));
			
		initEditor();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		
	}
	
	/**
	 * Must run after setContentView, since it finds the list in the content view; it creates the
	 * adapter that initEditor then fills and attaches.
	 */
	public void initListView() {
		listView = findViewById(R.id.hs_listview);
		adapter = new HorizontalAdapter(H264Android.this, 0, listView);
		listView.setBarHeight(30);
		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new ItemClickListener(H264Android.this));
		listView.setDeleteListener(new NoOpListListener(this));
		listView.setSelectionMoveListener(new CutFrameSelectListener(this));
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 1 to 4 are the cases handled in onOptionsItemSelected.
		menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.H264_play));
		menu.add(Menu.NONE, 2, 1, getResources().getString(R.string.H264_quit));
		menu.add(Menu.NONE, 3, 2, getResources().getString(R.string.H264_export));
	    menu.add(Menu.NONE, 4, 3, getResources().getString(R.string.H264_view));
	    
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			initEditor();
			return true;
		// Preview starts PreviewGifActivity and finishes this one, then breaks out to the
		// superclass call below instead of returning.
		case 4:
			Intent intent =new Intent(this, PreviewGifActivity.class);
			startActivity(intent);
			finish();
			break;
		case 2:
			videoView.stopPlayback();
			finish();
			return true;
		
		case 3:
			if ( videoView == null) {
				return true;
			}
			videoView.pausePlayback();
			GifExporter exporter = new GifExporter(this);
			// The exporter gets its own list, so later changes to the Project entries list do not
			// alter the list it was given.
			ArrayList<StickerData> frameList = new ArrayList<StickerData>();
			for(StickerData sticker: Project.getInstance().entries){
				frameList.add(sticker);
			}
			exporter.export(frameList);
			return true;
		}	
		return super.onOptionsItemSelected(item);
	}
    
    
	private void initEditor() {
		setContentView(R.layout.image);
		// Project entries are shared state, so every rebuild of the editor discards the clips from
		// any earlier session.
		Project.getInstance().entries.clear();
		videoCutLayout = findViewById(R.id.video_cut);
		videoCutLayout.setVisibility(View.VISIBLE);
		touchCutView = videoCutLayout.findViewById(R.id.img_touch_cut);
		touchCutView.setOnClickListener(new RefreshClickListener(this));
		nextButton = findViewById(R.id.bt_next);
		nextButton.setOnClickListener(new StartEffectClickListener(this));
		backButton = findViewById(R.id.bt_back);
		backButton.setOnClickListener(new ResetAndExitClickListener(this));
		videoView = findViewById(R.id.MYH264View);
		videoView.setContext(this);
	      
		initListView();

		// The adapter starts empty; clip changes reach the list through FrameListUpdateListener.
		adapter.setItems(new ArrayList<StickerData>());
		videoView.setOnClipChangedListener(new FrameListUpdateListener(this));
		videoView.setOnStatusChangedListener(new StateChangeListener(this));
		listView.setAdapter(adapter);
		String avcFile =getIntent().getStringExtra("filename");
		videoView.openVideo(avcFile);
		
		try {
			// Blocks the UI thread for 100 ms between opening the file and initVideoView.
			Thread.sleep(100);
		}catch (InterruptedException e) {
		    e.printStackTrace();
		}
	    videoView.initVideoView();		
		
	}


	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// videoView was assigned by initEditor during onCreate, so playback is stopped when the
		// activity is destroyed.
		videoView.stopPlayback(); 
		Logger.logInfo("EffectActivity onDestroy");
	}
}
