/*
 * Plays a video on a SurfaceView by drawing frames that arrive as raw pixel bytes, and lets the
 * user copy the current frame into a clip list. openVideo reads resolution and duration through
 * native calls and sizes px, bbuffer and outBitmap to match. When the surface changes,
 * startPlayback creates the media controller and a PlayerThread. callPixel copies each frame into
 * px and draws it 40 ms later, and surfaceDestroyed stops native playback and joins the thread.
 * playing holds the pause state shared by pausePlayback, resumePlayback and cutClip.
 */
package com.xiao.ffmpeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.Toast;

import com.xiao.util.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MYH264View extends SurfaceView implements SurfaceHolder.Callback {
	
	private MediaController mMediaController;
	MediaController.MediaPlayerControl mediaPlayerController = new PlayerControl(this);

	/**
	 * Status codes passed to OnStatusChangedListener; jniStopCall sends STATUS_STOPPED.
	 */
	public static int STATUS_IDLE = 0;
	public static int STATUS_PLAYING = 1;
	public static int STATUS_STOPPED = 2;
	int curStatus = STATUS_IDLE;
	private H264Android activity;
	private OnClipChangedListener clipListener;
	
	public void setOnClipChangedListener(OnClipChangedListener listener){
		this.clipListener=listener;
	}
	private OnStatusChangedListener statusListener;
	public void setOnStatusChangedListener(OnStatusChangedListener listener){
		this.statusListener=listener;
	}

	/**
	 * Copies byte by byte, so frame must be no longer than px. The 40 ms wait before drawing caps
	 * output at 25 frames per second, and playPos advances by the same 40.
	 */
	public void callPixel(byte[] frame) {
		for (int i = 0; i < frame.length; i++) {
			px[i] = frame[i];
		}

		try {
			Thread.sleep(40);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.drawFrame();
		playPos+=40;

	}

	
	/**
	 * Static, so all instances share them; openVideo overwrites them with the opened file's
	 * resolution.
	 */
	public static int videoWidth = 384;
	public static int videoHeight = 294;

	/**
	 * Sized for one frame of the default resolution; openVideo reallocates it for the real
	 * size.
	 */
	byte[] px = new byte[videoWidth * videoHeight * Project.bytesPerPixel];
	ByteBuffer bbuffer = ByteBuffer.wrap(px);

	/**
	 * The context must be an H264Android, or the cast throws ClassCastException.
	 */
	public MYH264View(Context context) {
		super(context);
		activity = (H264Android) context;
		for (int i = 0; i < px.length; i++) {
			px[i] = 0;
		}

	}

	public MYH264View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (H264Android) context;
		for (int i = 0; i < px.length; i++) {
			px[i] = 0;
		}

	}

	public MYH264View(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		activity = (H264Android) context;
		for (int i = 0; i < px.length; i++) {
			px[i] = 0;
		}

	}
	
	public void setContext(Context context) {
		activity = (H264Android) context;
	}

	Bitmap outBitmap = Bitmap.createBitmap(videoWidth, videoHeight,
			Project.bitmapConfig);

	SurfaceHolder sfh;

	String videoPath = "";

	public void initVideoView() {

		Logger.logInfo("initVideoView");

		
		getHolder().addCallback(this);
		
		this.setFocusable(true);  
		this.setFocusableInTouchMode(true);  
		this.requestFocus();  
		
	}
	
	private void initController(){


		mMediaController = new MediaController(activity);
		
		// Anchored to the parent view when there is one, else to this view.
		View anchorView = this.getParent() instanceof View ?
		        (View)this.getParent() : this;
	    mMediaController.setMediaPlayer(mediaPlayerController);
	    mMediaController.setAnchorView(anchorView);
	    mMediaController.setEnabled(true);
      }

	/**
	 * Runs on every surface change, but startPlayback creates the thread only when none exists.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		 startPlayback();
	}

	boolean sfc = false;
	boolean playing=false;
	/**
	 * The native handle is opened only to read metadata and is closed before returning, and
	 * duration is the native value divided by 1000. px holds width times height times
	 * Project.bytesPerPixel bytes; for example 640x480 at 4 bytes per pixel gives 1,228,800 bytes.
	 */
	public void openVideo(String path) {
		videoPath = path;
		naInit(videoPath);
		int[] resolution = naGetVideoResolution();
		videoWidth = resolution[0];
		videoHeight = resolution[1];
		

		px = new byte[videoWidth * videoHeight * Project.bytesPerPixel];
		bbuffer = ByteBuffer.wrap(px);
		outBitmap = Bitmap.createBitmap(videoWidth, videoHeight,
				Project.bitmapConfig);

		duration=naGetVideoDuration()/1000;
		naClose();
		Logger.logInfo("Project.config="+Project.bitmapConfig+" Project.bytePixel="+Project.bytesPerPixel);
		
		
	}

	/**
	 * statusListener must be set before this runs; playPos is set to duration so the position
	 * reads as the end.
	 */
	public void jniStopCall() {

		Logger.logInfo("from jni-stop");
		statusListener.onStatusChanged(STATUS_STOPPED);
		playPos=duration;
		

	}
	
	/**
	 * Returns until surfaceCreated has run. With no pixel data it draws the blank originalBitmap,
	 * scaled to the layout size if both dimensions are explicit, else to the view size; otherwise
	 * it draws the current frame. All exceptions are logged and swallowed.
	 */
	public void drawFrame() {
		try {
			
		if (!sfc) {
			return;
		}
		if (px == null || px.length == 0) {
			Logger.logError("mPixel = null onDrw error..");
			Canvas canvas = null;
			Bitmap scaledBitmap=null;
			try {
				if(getLayoutParams().width!=ViewGroup.LayoutParams.MATCH_PARENT&&getLayoutParams().height!=ViewGroup.LayoutParams.MATCH_PARENT){
					scaledBitmap=Bitmap.createScaledBitmap(originalBitmap, getLayoutParams().width, getLayoutParams().height, true);
				}else{
					scaledBitmap=Bitmap.createScaledBitmap(originalBitmap, getWidth(), getHeight(), true);
				}
				canvas = sfh.lockCanvas();
				canvas.drawBitmap(scaledBitmap, 0, 0, null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sfh.unlockCanvasAndPost(canvas);
				scaledBitmap.recycle();
			}
		} else {
			Canvas canvas = null;
			Bitmap scaledBitmap=null;
			try {
				// The buffer wraps px, so this copies the latest frame pixels into outBitmap; it is
				// rewound first because each copy moves its position to the end.
				bbuffer.rewind();
				outBitmap.copyPixelsFromBuffer(bbuffer);
				if (sfh == null) {
					return;
				}
				canvas = sfh.lockCanvas();
				// scale the frame to 720x480 and center it on the surface
				scaledBitmap=Bitmap.createScaledBitmap(outBitmap, 720, 480, false);
				// Example: a 1080x720 view puts the frame at (180, 120); a view narrower than 720
				// gives a negative x and clips both sides equally.
				canvas.drawBitmap(scaledBitmap, (float)((getWidth()-720)*0.5), (float)((getHeight()-480)*0.5), null);
			} catch (Exception ex) {
				Logger.logError("onDrw error..");
				ex.printStackTrace();
			} finally {
				if(canvas!=null){
					sfh.unlockCanvasAndPost(canvas);
				}
				if(scaledBitmap!=null){
					scaledBitmap.recycle();
				}
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.logInfo("onDrw over..");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			sfh = holder;
			sfc = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * sfc stays true after this, so the frame branch of drawFrame returns at its null check on
	 * sfh.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mMediaController != null) {
			mMediaController.hide();
		}
		stopPlayback();
		sfh=null;
	}

	/**
	 * Returns false, so after a down event this view gets no further events of that gesture, and
	 * each touch toggles the controller once.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (mMediaController != null)
			toggleMediaControlsVisiblity();
		return false;
	}

	public void toggleMediaControlsVisiblity() {
		Logger.logInfo("mMediaController="+mMediaController);
		if (mMediaController != null) {
		   if (mMediaController.isShowing()) {
		       mMediaController.hide();
		   } else {
		       mMediaController.show(0);
		   }
		}
	} 	
	

	Thread play;
	public ArrayList<StickerData> clips=new ArrayList<StickerData>();
	
	Bitmap originalBitmap=Bitmap.createBitmap(384, 294, Project.bitmapConfig);
	int duration=0;
	private boolean autoStart = true;
	
	private void startPlayback(){
		playing=true;
		
				
		Logger.logInfo("start video totalduration="+duration);
		if (play == null) {
			initController();
			play=new PlayerThread(this);
			play.start();
			toggleMediaControlsVisiblity();
		}
	}
	
	
	public interface OnClipChangedListener {  
		   
		  public void onClipsChanged(ArrayList< StickerData> clips);
	} 
	
	
	/**
	 * Refused once Project.maxClips clips exist. Playback is paused while the current frame buffer
	 * is copied, and the clip stores width and height in its offset fields.
	 */
	public void cutClip() {
		Logger.logInfo("video cut");
		if(clips.size()>=Project.maxClips){
			Toast.makeText(activity, "limit "+Project.maxClips+" !", 2000).show();
		}else{
			boolean wasPlaying=playing;
			if(playing){
				pausePlayback();
			}
			
			StickerData data=new StickerData();
			data.setSourceType(0);
			// px is cloned so the clip keeps this frame after later frames overwrite the buffer;
			// clipListener must be set before cutting.
			data.setData(px.clone());
			data.setWidth(videoWidth);
			data.setHeight(videoHeight);
			clips.add(data);
			clipListener.onClipsChanged(clips);
			if(wasPlaying) resumePlayback(); 
		}
	}
	
	/**
	 * playing changes before the native call, and the native result is returned as is.
	 */
	public boolean pausePlayback() {
		Logger.logInfo("video pause!!!");
		playing = false;
		return nativePause(true);
		
	}
	
	public boolean resumePlayback() {
		Logger.logInfo("video resume!!!");
		playing = true;
		return nativePause(false);
		
	}
	
	
    /**
     * join waits for the player thread to finish after the native stop; clearing play and the
     * controller lets the next surface change create both again. Any exception is ignored.
     */
    public void stopPlayback() {
		try {
			playing = false;
			nativeStop();
			if (play != null)
				play.join();
			play = null;
			mMediaController=null;
			
		} catch (Exception e) {
		}

	}
	final native void naExportVideoToBMP(int i);
	public native void nativeSeek(int position);
	private native void nativeStop();
	public native boolean nativePause(boolean pause);
	
	
	
	private static native void 	naInit(String filename);

	private static native void naClose();
	
	private static native int[] naGetVideoResolution();
	private static native int 	naGetVideoDuration();
	
	int playPos=0;
	public interface OnStatusChangedListener {  
		   
		  public void onStatusChanged(int status);  
	}
}
