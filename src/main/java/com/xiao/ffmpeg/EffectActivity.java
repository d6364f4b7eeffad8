/*
 * Runs the frame-editing screen of a project. The project's entries appear as a horizontal clip
 * list, and the chosen clip is decoded into currentBitmap and shown through previewImage, which is
 * handed to WorkView. Touches on WorkView move and resize a circle whose effect ImageUtilEngine
 * computes from pixelBuffer. Edited frames go back into the clip list through replaceClip, either
 * as raw pixel bytes or as PNG files under Project.tempDir. A timeline whose length and scroll
 * scale follow zoomLevel tracks the play position, while LoadVideoTask steps through clips in the
 * background and publishes each frame to the UI thread; currentBitmap, currentPosition and clips
 * are shared by all these paths.
 */
package com.xiao.ffmpeg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.xiao.util.BitmapUtil;
import com.xiao.util.ImageUtilEngine;
import com.xiao.util.Logger;
import com.xiao.widget.ArrayWheelAdapter;
import com.xiao.widget.WheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class EffectActivity extends Activity implements ColorSelectListener {
	public static final byte[] EMPTY = new byte[0];
	private int screenWidth;

	/**
	 * Set near the end of onCreate and read through getInstance, so it is null until an onCreate
	 * has reached that point.
	 */
	public static EffectActivity instance = null;

	HorizontalListView clipList;
	HorizontalAdapter clipAdapter;

	private TimelineRelativeLayout timelineLayout;
	private TimelineHorizontalScrollView timelineScroller;
	PlayheadView playhead;


	LinearLayout filterTab;
	LinearLayout filterItems;
	LinearLayout textTab;
	LinearLayout selectedFilterItem;
	LinearLayout frameTab;
	LinearLayout frameItems;
	LinearLayout hahaTab;
	LinearLayout drawTab;
	LinearLayout selectedFrameItem;
	View currentColorView;
	private HorizontalScrollView filterScroll;

	private GridView itemGrid;
	final int penMode = 1;
	final int eraserMode = 2;
	final int colorMode = 3;
	float touchStartX = 0;
	float touchStartY = 0;
	/**
	 * Chosen by onTouchDown and read by onTouchMove; onTouchDown's three branches leave at most
	 * one of the two true.
	 */
	private boolean moveCircle = false;
	private boolean resizeRadius = false;
	private SeekBar penSeekBar;
	SeekBar eraserSeekBar;
	SeekBar radiusSeekBar;
	private Button radIncButton;
	private Button radDecButton;
	/**
	 * Circle radius in bitmap pixels; onTouchDown treats a band 15 pixels wide just outside it as
	 * the resize rim.
	 */
	int radius = 80;
	/**
	 * Circle center in bitmap coordinates, not view coordinates; the touch handlers add the
	 * centering offset before comparing it with touch points.
	 */
	int centerX;
	int centerY;
	Bitmap currentBitmap = null;
	int imageWidth = 0;
	int imageHeight = 0;
	/**
	 * Both sizes are still 0 when this initializer runs, so the array starts empty and onCreate
	 * reallocates it once Project's maximum size is known.
	 */
	int[] pixelBuffer = new int[imageWidth * imageHeight];
	Paint penPaint = null;
	Paint eraserPaint = null;
	FrameDecorator frameDecorator = null;
	/**
	 * Only the value 4 makes refreshPixelBuffer copy pixels from currentBitmap.
	 */
	int renderMode = 1;
	
	ImageUtilEngine imageEngine;
	WorkView workView;
	ImageView previewImage;
	public ImageView previewPlay;
	ProgressDialog progressDialog;


	/**
	 * -1 means no clip is chosen; the frame-step methods set it to currentPosition.
	 */
	int selectedIndex = -1;
	/**
	 * Highest index passed to clipAdapter.loadItemsUpTo so far; the frame-step methods call that
	 * only when moving past it, and the sticker path in onActivityResult stamps clips up to it.
	 */
	int loadedMaxIndex = -1;
	ArrayList<StickerData> clips = new ArrayList<StickerData>();

	private Button exportAllButton;
	private Button exportSingleButton;
	private Button backButton;

	Handler messageHandler;
	BitmapCache bitmapLoader = new BitmapCache();
	private ImageView splitButton;

	private FrameLayout deleteLayout;

	private int penWidth = 1;

	private long timelinePosition;

	/**
	 * Last position accepted by updatePlayPosition; a second seek to the same value is ignored.
	 */
	private long lastSeekTime;

	/**
	 * Timeline zoom, kept between 1 and 5 by zoomTimeline; it scales both each clip's timeline
	 * duration and the pixels drawn per unit of time.
	 */
	private int zoomLevel = 3;


	/**
	 * Builds the screen in dependency order: the clip list must exist before clipAdapter.getCount
	 * is checked, imageWidth and imageHeight must come from Project before pixelBuffer is sized,
	 * and currentBitmap must be set before centerCircle reads its size. The wait message is posted
	 * first and the dismiss message last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showWaitDialog("please wait a moment...", EffectActivity.this);

		setContentView(R.layout.imagev1);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		imageEngine = new ImageUtilEngine();

		// The activity holds Project's entries list itself, not a copy, so replacing clips here
		// changes the project's entries as well.
		clips = Project.getInstance().entries;
		setupClipList();

		exportAllButton = findViewById(R.id.btn_export);
		exportAllButton.setOnClickListener(new GifPreviewClickListener(
				EffectActivity.this));

		exportSingleButton = findViewById(R.id.btn_export1);
		exportSingleButton.setOnClickListener(new ProjectListClickListener(
				EffectActivity.this));

		backButton = findViewById(R.id.bt_back);
		backButton.setOnClickListener(new CloseClickListener(
				EffectActivity.this));

		messageHandler = new EffectMessageHandler(this);

		DisplayMetrics dm = new DisplayMetrics();
		// 获取宽度
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Project.startFrame receives the screen width in pixels.
		Project.startFrame = screenWidth;

		playhead = findViewById(R.id.timeline_playhead);
		playhead.setContext(EffectActivity.this);
		playhead.invalidate();

		timelineLayout = findViewById(R.id.timeline);

		timelineScroller = findViewById(R.id.timeline_scroller);
		timelineScroller.setScaleListener(new PinchZoomListener(this));
		timelineScroller.addScrollListener(new SeekProgressListener(EffectActivity.this));
		timelineScroller.setTouchEnabled(true);
		refreshTimeline();

		filterTab = findViewById(R.id.ln_top_filter);
		drawTab = findViewById(R.id.ln_top_draw);
		frameTab = findViewById(R.id.ln_top_frame);
		textTab = findViewById(R.id.ln_top_text);
		hahaTab = findViewById(R.id.ln_top_haha);

		currentColorView = findViewById(R.id.view_current_color);
		ColorPickerView colorPicker = findViewById(R.id.color_picker);
		colorPicker.setListener(this);

		findViewById(R.id.main_layout).setOnTouchListener(
				new TouchConsumeListener(this));
		workView = findViewById(R.id.workView);
		workView.setPaint(penPaint);
		workView.setEraserPaint(eraserPaint);

		workView.setDrawChangeListener(new BitmapResultListener(this));
		previewImage = new ImageView(this);
		previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageWidth = Project.maxWidth;
		imageHeight = Project.maxHeight;

		pixelBuffer = new int[imageWidth * imageHeight];
		// With clips present, the first one is decoded and selected; an empty project gets a blank
		// bitmap at the maximum size instead.
		if (clipAdapter.getCount() > 0) {
			currentBitmap = loadBitmap(0);
			clipAdapter.setSelectedItem(0);

		} else {
			currentBitmap = Bitmap.createBitmap(Project.maxWidth,
					Project.maxHeight, Project.bitmapConfig);

			// Copies the region starting at pixel (1,1), width-1 by height-1, into pixelBuffer
			// with a row stride of imageWidth, so the buffer's last column and last row keep their
			// allocated values.
			currentBitmap.getPixels(pixelBuffer, 0, imageWidth, 1, 1,
					imageWidth - 1, imageHeight - 1);

		}
		previewImage.setImageBitmap(currentBitmap);

		workView.setImageView(previewImage);
		workView.loadImage("", null);

		penSeekBar = findViewById(R.id.font_seekBar);
		eraserSeekBar = findViewById(R.id.eraser_seekBar);
		radiusSeekBar = findViewById(R.id.rad_seekBar);

		radIncButton = findViewById(R.id.bt_rad_inc);
		radIncButton.setOnClickListener(new SizeIncreaseClickListener(this));

		radDecButton = findViewById(R.id.bt_rad_dec);
		radDecButton.setOnClickListener(new SizeDecreaseClickListener(this));

		setupPaints();
		// setupPaints gives both strokes a width of 6, so penWidth starts at 6 and both the pen
		// and eraser bars are set to 6.
		penWidth = (int) penPaint.getStrokeWidth();
		setupPenSeekBar(penSeekBar, penWidth);
		setupEraserSeekBar(eraserSeekBar, penWidth);
		setupRadiusSeekBar(radiusSeekBar, radius);

		WheelView toolWheel = findViewById(R.id.setview);
		Resources res = getResources();
		String[] toolNames = { res.getString(R.string.effect_pen),
				res.getString(R.string.effect_color),
				res.getString(R.string.effect_eraser) };
		// The wheel lists pen, color and eraser in that order, so index 1 starts it on color.
		int curIndex = 1;
		toolWheel.setVisibleItems(3);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(toolNames);
		toolWheel.setAdapter(adapter);
		toolWheel.addChangingListener(new ToolWheelListener(EffectActivity.this));
		toolWheel.setCurrentItem(curIndex);

		filterScroll = findViewById(R.id.home_scroll);
		filterItems = findViewById(R.id.scrollitem_filter);

		// Each of the 18 filter entries, and below each of the 10 frame entries, gets its own
		// listener instance.
		for (int i = 0; i < filterIds.length; i++) {
			((LinearLayout) filterItems.findViewById(filterIds[i])).setOnClickListener(
					new ToolbarItemClickListener(this));
		}

		filterScroll.getViewTreeObserver().addOnGlobalFocusChangeListener(
				new GlobalFocusListener(this));

		frameItems = findViewById(R.id.scrollitem_frame);
		for (int i = 0; i < frameIds.length; i++) {
			((LinearLayout) frameItems.findViewById(frameIds[i])).setOnClickListener(
					new SecondToolbarItemClickListener(this));
		}

		if (itemGrid != null) {
			itemGrid.setOnItemClickListener(new ToolbarListItemClickListener(
					this));

		}

		filterTab.setOnClickListener(new FilterTabClickListener(this));
		frameTab.setOnClickListener(new FrameTabClickListener(this));
		textTab.setOnClickListener(new TextTabClickListener(this));
		hahaTab.setOnClickListener(new HahaTabClickListener(this));
		workView.setOnTouchListener(new EffectTouchDispatchListener(
				EffectActivity.this));
		drawTab.setOnClickListener(new DrawTabClickListener(this));

		instance = this;

		progressDialog = new ProgressDialog(this);
		// Must follow the currentBitmap assignment above, since it reads that bitmap's width and
		// height.
		centerCircle();
		dismissWaitDialog();
	}

	/**
	 * Each call starts a new thread and nothing queues them, so two quick calls run two tasks at
	 * the same time.
	 */
	void startFilterTask(int mode, int filterType) {
		new Thread(new EffectFilterTask(this, mode, filterType)).start();
	}

	void startFrameTask(int mode, int level) {
		new Thread(new EffectProcessTask(this, mode, level)).start();
	}

	/**
	 * Posts what=1 to MessageHub.handler with the text and the context packed in an Object array;
	 * when that handler is null, nothing is sent.
	 */
	public void showWaitDialog(String dialogText, Context context) {
		if (MessageHub.handler != null) {
			Message msg = Message
					.obtain(MessageHub.handler, 1, new Object[] { dialogText,
							context });
			MessageHub.handler.sendMessage(msg);
		}
	}

	/**
	 * Posts what=3 carrying the text, and only when MessageHub.handler exists.
	 */
	public void showMessage(String msg) {
		if (MessageHub.handler != null) {
			Message message = Message.obtain(MessageHub.handler, 3, msg);
			MessageHub.handler.sendMessage(message);
		}
	}

	/**
	 * Posts an empty what=2 message, the counterpart of showWaitDialog.
	 */
	public void dismissWaitDialog() {
		if (MessageHub.handler != null) {
			MessageHub.handler.sendEmptyMessage(2);
		}
	}



	/**
	 * Both paints start identical: yellow, round joins and caps, stroke width 6. Only the pen's
	 * color is later changed by onColorSelected.
	 */
	private void setupPaints() {
		penPaint = new Paint();
		penPaint.setAntiAlias(true);
		penPaint.setDither(true);
		penPaint.setColor(Color.YELLOW);
		penPaint.setStyle(Paint.Style.STROKE);
		penPaint.setStrokeJoin(Paint.Join.ROUND);
		penPaint.setStrokeCap(Paint.Cap.ROUND);
		penPaint.setStrokeWidth(6);

		eraserPaint = new Paint();
		eraserPaint.setAntiAlias(true);
		eraserPaint.setDither(true);
		eraserPaint.setColor(Color.YELLOW);
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);
		eraserPaint.setStrokeWidth(6);
	}

	public void setCurrentBitmap(Bitmap bitmap) {
		currentBitmap = bitmap;
	}

	/**
	 * The listener is attached before setProgress, so if the bar held a different value, this
	 * initial setProgress also runs onProgressChanged and pushes the width into the paint.
	 */
	private void setupPenSeekBar(SeekBar seekBar, int width) {
		seekBar.setOnSeekBarChangeListener(new PenWidthSeekListener());
		seekBar.setProgress(width);
	}

	private void setupEraserSeekBar(SeekBar seekBar, int width) {
		seekBar.setOnSeekBarChangeListener(new EraserSeekListener());
		seekBar.setProgress(width);
	}

	/**
	 * Unlike the pen and eraser bars, this bar's progress is not set here, so it keeps its layout
	 * value while radius starts at 80.
	 */
	private void setupRadiusSeekBar(SeekBar seekBar, int radius) {
		seekBar.setOnSeekBarChangeListener(new RadiusSeekListener());
	}

	/**
	 * Compares touches in view coordinates against the bitmap centered in workView. With workView
	 * 720 wide and a 480-wide bitmap, offsetX is 120, so x=120 and x=600 are ignored and x=121 to
	 * 599 pass. An up event ends a drag as mode 0, a move continues it as mode 1, and every other
	 * action, including down, reruns the hit test.
	 */
	void handleTouch(MotionEvent event) {
		int pointX = (int) event.getX();
		int pointY = (int) event.getY();

		int offsetX = (workView.getWidth() - currentBitmap.getWidth()) / 2;
		int offsetY = (workView.getHeight() - currentBitmap.getHeight()) / 2;

		Rect bounds = new Rect();
		previewImage.getGlobalVisibleRect(bounds);

		if (pointX <= offsetX || pointX >= (offsetX + currentBitmap.getWidth())) {
			return;
		}

		if (pointY <= offsetY || pointY >= (currentBitmap.getHeight() + offsetY)) {
			return;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			onTouchMove(pointX, pointY, 0);
			break;

		case MotionEvent.ACTION_MOVE:
			onTouchMove(pointX, pointY, 1);
			break;

		default:
			onTouchDown(pointX, pointY);
			break;
		}
	}

	/**
	 * Decides whether a touch moves the lens circle (inside it) or resizes
	 * it (on its rim).
	 */
	public void onTouchDown(float touchX, float touchY) {
		int offsetX = (workView.getWidth() - currentBitmap.getWidth()) / 2;
		int offsetY = (workView.getHeight() - currentBitmap.getHeight()) / 2;

		float rangeX = touchX - (offsetX + centerX);
		float rangeY = touchY - (offsetY + centerY);

		// Squared distances are compared, so no square root is needed. With radius 80 the inner
		// bound is 6400 and the outer 9025, so a touch 85 pixels from the center (7225) resizes
		// and one 100 pixels away (10000) does neither.
		float innerRadiusSq = (0 + radius) * (0 + radius);
		float outerRadiusSq = (15 + radius) * (15 + radius);
		float distanceSq = rangeX * rangeX + rangeY * rangeY;

		Logger.logInfo("x=" + touchX + "y=" + touchY + "RANGEX=" + rangeX
				+ " RANGEY=" + rangeY);

		if (distanceSq < innerRadiusSq) {
			moveCircle = true;
			resizeRadius = false;
			// The drag anchor is recorded only for moves; resizing keeps no anchor.
			touchStartX = touchX;
			touchStartY = touchY;
		} else if (distanceSq >= innerRadiusSq && distanceSq <= outerRadiusSq) {
			moveCircle = false;
			resizeRadius = true;
		} else {
			moveCircle = false;
			resizeRadius = false;
		}
	}

	public void onTouchMove(float touchX, float touchY, int touchMode) {

		Logger.logInfo("this.mMoveCircle=" + moveCircle
				+ " this.mResizeRadius=" + resizeRadius);

		if (!moveCircle && !resizeRadius) {
			return;
		}

		// Adds the change since the last event and then makes this event the new anchor, so a drag
		// from x=200 to 210 to 215 moves the center by 10 and then by 5.
		if (moveCircle) {
			centerX += ((int) touchX - touchStartX);
			centerY += ((int) touchY - touchStartY);

			workView.setCenterX(centerX);
			workView.setCenterY(centerY);
			workView.postInvalidate();

			touchStartX = touchX;
			touchStartY = touchY;

			// These bounds are applied after WorkView has received the new center; the clamped
			// values are the ones applyCircleEffect passes to the native call.
			if (centerX < 0) {
				centerX = 0;
			}

			if (centerY < 0) {
				centerY = 0;
			}

			if (centerX > currentBitmap.getWidth()) {
				centerX = currentBitmap.getWidth() - 1;
			}

			if (centerY > currentBitmap.getHeight()) {
				centerY = currentBitmap.getHeight() - 1;
			}

		}
		// In resize mode the center stays put and only the effect is redrawn; the radius itself
		// changes through RadiusSeekListener.
		applyCircleEffect(touchMode);
	}

	/**
	 * Rebuilds currentBitmap from the int array that ImageUtilEngine.toHahajing returns for
	 * pixelBuffer, the current center, the radius and a factor of 2.0. pixelBuffer must therefore
	 * hold the current frame's pixels. The new bitmap is shown in the preview and handed to
	 * WorkView.
	 */
	public void applyCircleEffect(int touchMode) {
		currentBitmap = Bitmap.createBitmap(ImageUtilEngine.toHahajing(
				pixelBuffer, imageWidth, imageHeight, centerX, centerY, radius,
				2.0f), imageWidth, imageHeight, Project.bitmapConfig);
		previewImage.setImageBitmap(currentBitmap);
		workView.loadImage("", currentBitmap);
	}

	/**
	 * Integer halves: a 480x640 bitmap puts the center at (240, 320).
	 */
	public void centerCircle() {
		centerX = currentBitmap.getWidth() / 2;
		centerY = currentBitmap.getHeight() / 2;
	}

	public static native int[] toGray(int[] pix, int w, int h);

	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	/**
	 * Builds clipAdapter over clips and wires the list's callbacks; onCreate relies on clipAdapter
	 * existing once this returns. TimelineConfig.mode is set to 1 before the adapter is built.
	 */
	public void setupClipList() {
		clipList = findViewById(R.id.hs_listview);

		TimelineConfig.mode = 1;

		clipAdapter = new HorizontalAdapter(this, 1, clipList);

		clipAdapter.setItems(clips);

		clipList.setAdapter(clipAdapter);
		clipAdapter.notifyDataSetChanged();
		clipList.setBarHeight(50);
		clipList.setVisibility(View.VISIBLE);

		clipList.setOnItemClickListener(new HorizontalItemClickListener(
				EffectActivity.this));
		clipList.setDeleteListener(new EffectCallback(EffectActivity.this));
		clipList.setSelectionMoveListener(new ItemSelectListener(
				EffectActivity.this));

		clipList.setDistanceListener(new ScrollLogListener(this));
		clipList.setSelectionListener(new SizeListener(this));

		deleteLayout = findViewById(R.id.ed_fm_delete);
		splitButton = findViewById(R.id.split_btn);

		previewPlay = findViewById(R.id.preview_play);
		previewPlay.setOnClickListener(new PlayToggleClickListener(
				EffectActivity.this));
		clipList.setSplitButton(splitButton);
		clipList.requestFocus();
	}

	/**
	 * Synchronized because LoadVideoTask calls this from its background thread while UI handlers
	 * call it too. Each call recycles the previous currentBitmap before decoding, unless the
	 * preview shows it, so a bitmap handed out by an earlier call may already be recycled.
	 */
	synchronized Bitmap loadBitmap(int index) {
		// -1, the no-selection value, is read as the first clip.
		if (index == -1)
			index = 0;
		// The shown frame is left to the garbage collector, as the UI thread may still read it.
		boolean shown = previewImage.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) previewImage.getDrawable()).getBitmap() == currentBitmap;

		StickerData clip = clipAdapter.getClip(index);

		// Source type 1 means the clip is a file at its label path, cropped to the project size. Type 0
		// means raw pixel bytes are held in memory, sized by width x height when both are
		// positive, and scaled to the image size afterwards.
		if (clip.getSourceType() == 1) {
			if (currentBitmap != null && !currentBitmap.isRecycled() && !shown) {
				currentBitmap.recycle();
				currentBitmap = null;
			}

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			try {
				Bitmap sourceBitmap = bitmapLoader.getBitmap(clip.getLabel(), 0,
						null);
				currentBitmap = BitmapUtil.cropBitmap(sourceBitmap,
						Project.maxWidth, Project.maxHeight, BitmapUtil.MODE_CROP);

				// The cropped result is kept; the decoded source is recycled and a collection is
				// requested to free its memory.
				sourceBitmap.recycle();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
				// A clip file that cannot be read shows as a blank frame, as an empty project does.
				currentBitmap = Bitmap.createBitmap(Project.maxWidth,
						Project.maxHeight, Project.bitmapConfig);
			}
		} else if (clip.getSourceType() == 0) {
			if (currentBitmap != null && !currentBitmap.isRecycled() && !shown) {
				currentBitmap.recycle();
				currentBitmap = null;
			}
			final ByteBuffer buf = ByteBuffer.wrap(clip.getData());

			if (clip.getWidth() > 0 && clip.getHeight() > 0) {
				currentBitmap = Bitmap.createBitmap(clip.getWidth(),
						clip.getHeight(), Project.bitmapConfig);
			} else {
				currentBitmap = Bitmap.createBitmap(imageWidth,
						imageHeight,
						Project.bitmapConfig);

			}

			// copyPixelsFromBuffer copies raw bytes in Project.bitmapConfig's layout, so the
			// clip's data must hold at least the bitmap's byte count.
			currentBitmap.copyPixelsFromBuffer(buf);

			currentBitmap = Bitmap.createScaledBitmap(currentBitmap, imageWidth,
					imageHeight, true);
		}

		return currentBitmap;
	}

	/**
	 * Writes an edited frame back into clip slot index using the same storage kind the slot had:
	 * raw clips get new bytes at their own size, and file clips get a PNG saved under tempDir. The
	 * old entry's thumbnail is then dropped and the list refreshed. The bitmap passed in is
	 * recycled at the end (for raw clips, the scaled copy), so callers must not use it afterwards.
	 */
	void replaceClip(int index, Bitmap bitmap) {
		long timeStart = System.currentTimeMillis();
		StickerData newClip = new StickerData();
		if (clips.get(index).getSourceType() == 0) {
			// Buffer size is width*height*bytesPerPixel bytes; copyPixelsToBuffer needs it to cover
			// the bitmap's byte count at the scaled size.
			byte[] data = new byte[clips.get(index).getWidth()
					* clips.get(index).getHeight() * Project.bytesPerPixel];
			ByteBuffer buffer = null;


			bitmap = Bitmap.createScaledBitmap(bitmap,
					clips.get(index).getWidth(),
					clips.get(index).getHeight(), true);

			buffer = ByteBuffer.wrap(data);
			bitmap.copyPixelsToBuffer(buffer);

			newClip.setSourceType(0);
			newClip.setData(buffer.array());
			newClip.setWidth(clips.get(index).getWidth());
			newClip.setHeight(clips.get(index).getHeight());

			buffer.clear();
		} else {
			String oldLabel = clips.get(index).getLabel();
			String suffix = ".jpg";
			// Picks the first of these spellings found anywhere in the label, checked in this
			// order; if none is found, ".jpg" stays.
			if (oldLabel.indexOf(".JPG")!=-1) {
				suffix=".JPG";
			}
			else if (oldLabel.indexOf(".JPEG")!=-1) {
				suffix=".JPEG";
			}
			else if (oldLabel.indexOf(".jpeg")!=-1) {
				suffix=".jpeg";
			}
			else if (oldLabel.indexOf(".PNG")!=-1) {
				suffix=".PNG";
			}
			else if (oldLabel.indexOf(".png")!=-1) {
				suffix=".png";
			}
			String newFileName=clips.get(index).getLabel();
			
			// Keeps the leading "/" and drops the extension, then appends the extension plus a
			// timestamp. For example "/a/b/pic.png" becomes "/pic.png_<millis>", so the saved name
			// is unique per save but no longer ends in an image extension. A name without one of
			// these extensions is kept whole: "/a/b/pic.gif" becomes "/pic.gif.jpg_<millis>".
			int suffixIndex = newFileName.lastIndexOf(suffix);
			newFileName = newFileName.substring(newFileName.lastIndexOf("/"),
					suffixIndex != -1 ? suffixIndex : newFileName.length());
			Logger.logInfo("name="+newFileName);
			newFileName += suffix+"_"+System.currentTimeMillis();
			// A frame that cannot be written leaves the clip as it was.
			if (!saveBitmap(newFileName, bitmap))
				return;

			// The file holds PNG data whatever suffix was chosen, because saveBitmap compresses as
			// PNG.
			newClip.setSourceType(1);
			if (Project.tempDir != null) {
				newClip.setLabel(Project.tempDir.getAbsolutePath() + newFileName);
			}
			Logger.logInfo("clip=" + newClip.getLabel());
			// File clips are recorded at the working image size, not at the source file's size.
			newClip.setWidth(imageWidth);
			newClip.setHeight(imageHeight);

		}

		// The old entry's toString serves as the thumbnail key, so it is removed before the entry
		// is swapped out.
		clipAdapter.removeThumbnail(clips.get(index).toString());
		clips.remove(index);
		clips.add(index, newClip);

		clipAdapter.notifyDataSetChanged();

		bitmap.recycle();

		long elapsed = System.currentTimeMillis() - timeStart;
		Logger.logInfo("refreshlist time:" + elapsed);
	}

	/**
	 * Writes a PNG at quality 100 to fileName plus ".tmp" in tempDir, then renames it to the
	 * target, so the target name appears only once the whole file is written. Returns false for a
	 * null tempDir, name or bitmap, or when the temp file cannot be opened; otherwise it returns
	 * the rename's result.
	 */
	public boolean saveBitmap(String fileName, Bitmap bitmap) {
		File tempFile = null;
		File targetFile = null;
		if(Project.tempDir==null||fileName==null||bitmap==null){
			return false;
		}
		
			tempFile = new File(Project.tempDir, fileName + ".tmp");
			targetFile = new File(Project.tempDir, fileName);
		
		
		FileOutputStream fileOutputStream = null;

		try {
			fileOutputStream = new FileOutputStream(tempFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

		try {
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return tempFile.renameTo(targetFile);
	}

	/**
	 * Stores WorkView's current bitmap in the slot at currentPosition; replaceClip recycles that
	 * bitmap afterwards.
	 */
	public void saveCurrentFrame() {
		replaceClip(currentPosition, workView.getBitmap());
	}

	/**
	 * Steps forward and stops at the last clip: with 5 clips and currentPosition 4, it stays 4.
	 * The old bitmap is recycled here, so loadBitmap finds currentBitmap null and decodes afresh;
	 * WorkView then redraws its strokes over the new frame.
	 */
	public void showNextFrame() {
		currentPosition = currentPosition + 1 > clipAdapter.getCount() - 1 ? clipAdapter
				.getCount() - 1 : currentPosition + 1;
		selectedIndex = currentPosition;

		if (loadedMaxIndex < selectedIndex) {
			clipAdapter.loadItemsUpTo(selectedIndex);
			loadedMaxIndex = selectedIndex;
		}

		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		currentBitmap = loadBitmap(currentPosition);
		previewImage.setImageBitmap(currentBitmap);
		workView.redrawStrokes(currentBitmap);
		clipAdapter.setSelectedItem(currentPosition);

	}

	/**
	 * Mirrors showNextFrame but stops at index 0.
	 */
	public void showPreviousFrame() {
		currentPosition = currentPosition - 1 < 0 ? 0 : currentPosition - 1;
		selectedIndex = currentPosition;

		if (loadedMaxIndex < selectedIndex) {
			clipAdapter.loadItemsUpTo(selectedIndex);
			loadedMaxIndex = selectedIndex;
		}

		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		currentBitmap = loadBitmap(currentPosition);
		previewImage.setImageBitmap(currentBitmap);
		workView.redrawStrokes(currentBitmap);
		clipAdapter.setSelectedItem(currentPosition);

	}

	/**
	 * Reloads the clip at currentPosition and gives it to WorkView through loadImage rather than
	 * redrawStrokes.
	 */
	public void refreshCurrentFrame() {

		currentBitmap = loadBitmap(currentPosition);

		previewImage.setImageBitmap(currentBitmap);
		workView.loadImage("", currentBitmap);
		clipAdapter.setSelectedItem(currentPosition);
	}

	/**
	 * Refills pixelBuffer from currentBitmap only in render mode 4, with the same (1,1) offset as
	 * onCreate. Exceptions, such as those from a recycled bitmap, are printed and otherwise
	 * ignored.
	 */
	public void refreshPixelBuffer() {
		try {
			if (renderMode == 4) {
				currentBitmap.getPixels(pixelBuffer, 0, imageWidth, 1, 1,
						imageWidth - 1, imageHeight - 1);
				
			}

		} catch (Exception e) {
			System.out.println("refreshBuf():" + e.getMessage());
		}
	}

	public static EffectActivity getInstance() {
		return instance;
	}

	/**
	 * Request 1 with RESULT_OK looks up the picked image's file path in the MediaStore DATA column
	 * and only logs it. Request 2 arrives as RESULT_CANCELED and carries a sticker image plus
	 * offset and rotation extras, which are stamped onto clips. super is called at the end, except
	 * when request 2 brings no sticker bytes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					Uri originalUri = data.getData();
					if (originalUri != null) {
						Cursor cursor = getContentResolver().query(
								originalUri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (cursor != null) {
							int columnIndex = cursor
									.getColumnIndex(MediaStore.Images.Media.DATA);
							if (cursor.moveToFirst()) {
								String filePath = cursor.getString(columnIndex);
								Logger.logInfo("mImagePath=" + filePath);

							}
							cursor.close();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			switch (requestCode) {
			case 2:
				byte[] stickerBytes = data.getByteArrayExtra("bitmap");
				if (stickerBytes != null) {

					Bitmap sticker = BitmapFactory.decodeByteArray(stickerBytes, 0,
							stickerBytes.length);
					float dx = data.getFloatExtra("dx", 0);
					float dy = data.getFloatExtra("dy", 0);
					float degree = data.getFloatExtra("dgree", 0);

					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setFlags(Paint.ANTI_ALIAS_FLAG);

					// Translates to (dx, dy) and then rotates about the sticker's center at that
					// spot: a 100x50 sticker placed at (10, 20) turns around (60, 45).
					Matrix matrix = new Matrix();
					matrix.setTranslate(dx, dy);
					matrix.postRotate(degree, dx + sticker.getWidth() / 2, dy
							+ sticker.getHeight() / 2);
					// Setting 2 here selects the branch below that edits the stored clips.
					resultMode = 2;
					if (resultMode == 1) {
						Bitmap temp = Bitmap
								.createBitmap(BitmapUtil.drawableToBitmap(
										previewImage.getDrawable()).getWidth(),
										BitmapUtil.drawableToBitmap(
												previewImage.getDrawable())
												.getHeight(),
										Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(temp);
						canvas.drawBitmap(
								BitmapUtil.drawableToBitmap(previewImage
										.getDrawable()), 0, 0, paint);
						canvas.drawBitmap(sticker, matrix, paint);
						previewImage.setImageBitmap(temp);
						workView.loadImage("", null);
					} else if (resultMode == 2) {
						// Stamps every clip from selectedIndex through loadedMaxIndex; index -1 is
						// skipped, and with loadedMaxIndex at -1 nothing is stamped. Each clip is
						// copied to a mutable bitmap, drawn on, and written back by replaceClip,
						// which recycles the copy.
						for (int i = selectedIndex; i <= loadedMaxIndex; i++) {
							if (i != -1) {
								Bitmap clipBitmap = loadBitmap(i);
								if (clipBitmap != null) {
									Bitmap temp = clipBitmap.copy(Project.bitmapConfig, true);
									Canvas canvas = new Canvas(temp);
									canvas.drawBitmap(sticker, matrix, paint);
									replaceClip(i, temp);
									System.gc();
								}
							}
						}
						// Afterwards the last stamped clip is shown and becomes currentPosition.
						if (loadedMaxIndex > -1) {
							Bitmap clipBitmap = loadBitmap(loadedMaxIndex);
							previewImage.setImageBitmap(clipBitmap);
							workView.loadImage("", null);
							currentPosition = loadedMaxIndex;
						}
						sticker.recycle();
					}
				} else {
					return;
				}

				break;
			case 3:
				Logger.logInfo("从view GIF中返回");
				break;

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Updates the swatch, whose background must be a GradientDrawable, and the pen color, then
	 * hands the paint to WorkView again; the eraser paint keeps its color.
	 */
	@Override
	public void onColorSelected(ColorPickerView picker, int colorIndex) {
		int selectedColor = picker.colorAt(colorIndex);
		((GradientDrawable) currentColorView.getBackground())
				.setColor(selectedColor);
		penPaint.setColor(selectedColor);

		workView.setPaint(penPaint);

	}

	/**
	 * Zooms the timeline to the given level.
	 * 
	 * @param newZoomLevel
	 *            the level to zoom to, from 1 to 5.
	 * @return the new zoom level
	 */
	public int zoomTimeline(int newZoomLevel, boolean fromUser) {

		if (newZoomLevel < 1 || newZoomLevel > 5) {
			// Ignore invalid timeline zoom levels.
			newZoomLevel = getZoomLevel();
		} else {
			// Setting the level also changes Project's delay before the timeline is resized.
			setZoomLevel(newZoomLevel);

			if (Log.isLoggable("EffectActivity", Log.VERBOSE)) {
				Logger.logInfo("zoomTimeline level: " + newZoomLevel + " -> "
						+ pixelsForDuration(1000) + " pix/s");
			}

			refreshTimeline();
		}

		return newZoomLevel;
	}

	/**
	 * Children are widened to the clip list's total width only when that width exceeds the screen;
	 * a narrower timeline keeps its layout widths. If the play position now lies past the timeline
	 * length, for example after a lower zoom shortens it, the position is pulled back to the end.
	 */
	protected void refreshTimeline() {

		// Update overall layout params
		long duration = getTimelineLength();
		int width = getTimelineWidth();
		int numItems = timelineLayout.getChildCount();
		if (width > screenWidth) {
			for (int i = 0; i < numItems; i++) {
				View child = timelineLayout.getChildAt(i);
				ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
				layoutParams.width = width;
				child.setLayoutParams(layoutParams);
			}
		}

		timelineLayout.setLayoutCallback(timelineListener);

		if (getTimelinePosition() > duration) {
			scrollTimelineTo(duration);
		}
	}

	protected void scrollTimelineTo(long offset) {
		seekTimeline(offset, true);
	}

	/**
	 * Scrolls only when updatePlayPosition accepts the value, so repeated or out-of-range
	 * positions leave the scroller where it is.
	 */
	void seekTimeline(long position, boolean smooth) {
		if (updatePlayPosition(position)) {
			int scroll = pixelsForDuration(position);
			timelineScroller.scrollToX(scroll, smooth);
		}
	}

	private boolean updatePlayPosition(long position) {
		boolean updated = false;
		// Accepts only a new position between 0 and the timeline length, inclusive.
		if (lastSeekTime != position && position >= 0
				&& position <= getTimelineLength()) {
			lastSeekTime = position;
			setTimelinePosition(position);
			updated = true;
		}

		return updated;
	}

	public long getTimelinePosition() {
		return timelinePosition;
	}

	public void setTimelinePosition(long timelinePosition) {
		this.timelinePosition = timelinePosition;

	}

	/**
	 * Each clip counts zoomLevel*100, so 10 clips at zoom 3 give a length of 3000.
	 */
	public long getTimelineLength() {

		long duration = 0;
		int count = clips.size();
		for (int i = 0; i < count; i++) {
			duration += zoomLevel * 100;
		}
		return duration;
	}

	/**
	 * Multiplies in long arithmetic before the int cast: at zoom 3 on a 1080-pixel screen, a
	 * duration of 1000 becomes 3240000/1200000, truncated to 2.
	 */
	private int pixelsForDuration(long duration) {

		return (int) (getZoomLevel() * screenWidth * duration / 1200000);
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * Project's delay follows the zoom as zoomLevel*100, the same per-clip amount that
	 * getTimelineLength adds.
	 */
	public void setZoomLevel(int zoomLevel) {
		Logger.logInfo("setZoomLevel = " + zoomLevel);
		this.zoomLevel = zoomLevel;

		if (Project.getInstance() != null) {
			Project.getInstance().setDelay(
					this.zoomLevel * 100);
		}
	}

	

	/**
	 * Total width in pixels of all clip list items, or 0 before the list exists.
	 */
	public int getTimelineWidth() {
		int width = 0;
		if (clipList != null) {
			width = clipList.getAllItemsWidth();
		}
		return width;
	}

	/**
	 * Carries a bitmap and a target: index -1 only shows the bitmap in the preview, while any
	 * other index writes it into that clip through replaceClip, skipping a null or recycled
	 * bitmap. replaceClip recycles the bitmap it is given.
	 */
	class RefreshRunnable implements Runnable {

		Bitmap bitmap = null;
		int index = -1;

		public RefreshRunnable(Bitmap bitmap, int index) {
			this.bitmap = bitmap;
			this.index = index;
		}

		@Override
		public void run() {
			if (bitmap != null && index == -1) {
				previewImage.setImageBitmap(bitmap);
				workView.loadImage("", null);

			} else {

				if (bitmap != null && !bitmap.isRecycled() && index != -1)

					replaceClip(index, bitmap);
			}

		}
	}

	/**
	 * Clears the bitmap cache and releases the adapter; clipAdapter is null afterwards, so later
	 * callbacks that reach it would fail.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bitmapLoader.clear();
		clipAdapter.release();
		clipAdapter =null;

		Logger.logInfo("EffectActivity onDestroy");
	}

	/**
	 * Created with the other field initializers during construction, so it exists before
	 * onCreate's refreshTimeline installs it.
	 */
	private final TimelineRelativeLayout.LayoutCallback timelineListener = new TimelineEndListener(
			this);
	boolean loading = false;
	/**
	 * One task object per activity; an AsyncTask can be executed only once, so running it again
	 * needs a new LoadVideoTask.
	 */
	LoadVideoTask loadTask = new LoadVideoTask();

	class LoadVideoTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return loadFrames((HorizontalAdapter[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onLoadFinished((Void) result);
		}

		@Override
		protected void onProgressUpdate(Object... input) {
			onFrameProgress((Bitmap[]) input);
		}

		@Override
		protected void onPreExecute() {
			Logger.logInfo("begin LoadVideoTask");
		}

		/**
		 * Plays frames startIndex through endIndex of the first adapter, resuming from
		 * currentPosition when it lies strictly between them: with 0..9 and currentPosition 4, it
		 * loads frames 4 through 9. Each frame is published to the UI thread, and then the thread
		 * sleeps for the delay. On cancel, the index reached is kept in currentPosition, with -1
		 * turned into 0.
		 */
		protected Void loadFrames(HorizontalAdapter... adapters) {
			loading = true;
			
				int start =adapters[0].startIndex;
				int delay = 100; //毫秒
				if (Project.getInstance() != null) {
					// Project's delay times 10 gives the sleep between frames.
					delay = Project.getInstance().getDelay() * 10;
				}
				if (currentPosition<adapters[0].endIndex&&currentPosition>adapters[0].startIndex) {
					start=currentPosition;
				}

				for (int j = start; j <=adapters[0].endIndex; j++) {
					if(!isCancelled()){
						final Bitmap bitmap = loadBitmap(j);
						publishProgress(new Bitmap[] { bitmap });

						try {
							Thread.sleep(delay);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					else {
						currentPosition = j;
						if (j==-1) {
							currentPosition =0;
						}
						break;
						
					}
					

				}

			return null;
		}

		/**
		 * Shows the play button again and returns to the selected clip. A selectedIndex of -1
		 * loads the first clip through loadBitmap's -1 rule, while currentPosition keeps the value
		 * -1.
		 */
		protected void onLoadFinished(Void finished) {
			previewPlay.setVisibility(View.VISIBLE);
			
			currentPosition =selectedIndex;
			loading = false;
			final Bitmap bitmap = loadBitmap(currentPosition);

			previewImage.setImageBitmap(bitmap);
			workView.loadImage("", bitmap);
		}

		protected void onFrameProgress(Bitmap... frames) {

			// Held while the frame is shown, so the next loadBitmap cannot recycle it meanwhile.
			synchronized (EffectActivity.this) {
				// Frames that arrive after a cancel are dropped, as are null or recycled ones.
				if (!isCancelled()) {
					if (frames[0]!=null&&!frames[0].isRecycled()) {
						previewImage.setImageBitmap(frames[0]);
						workView.loadImage("", frames[0]);
					}
				}
			}

		}

	}

	int currentPosition = 0;
	/**
	 * Views inside filterItems that onCreate gives a ToolbarItemClickListener; there are 18 ids.
	 */
	public final int[] filterIds = new int[] {
			 R.id.black_wihte, R.id.gray,
			 R.id.dipian, R.id.Oil, R.id.tv,
			 R.id.old_photo, R.id.vignetter, R.id.noise,
			 R.id.hasse, R.id.scene, R.id.film, R.id.glass,  R.id.mist, R.id.tile,
			 R.id.rainbow, R.id.sepia,
			         
			 R.id.none,R.id.sketch };

	/**
	 * Views inside frameItems that onCreate gives a SecondToolbarItemClickListener; there are 10
	 * ids.
	 */
	public final int[] frameIds = new int[] { R.id.frame01, R.id.frame02,
			R.id.frame04, R.id.frame06, R.id.frame07, R.id.frame08,
			R.id.frame09, R.id.frame10, R.id.frame11, R.id.frame12, };
	/**
	 * Read only by the sticker path of onActivityResult, which sets it to 2 first.
	 */
	int resultMode = 1;

	/**
	 * Every progress change, whether from the user or from code, sets the pen stroke width and
	 * penWidth, then hands the paint to WorkView.
	 */
	public class PenWidthSeekListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			penSeekBar.setProgress(progress);
			penPaint.setStrokeWidth(progress);
			penWidth = progress;

			workView.setPaint(penPaint);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/**
	 * Only the eraser's stroke width changes; penWidth is left as it is.
	 */
	public class EraserSeekListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			eraserSeekBar.setProgress(progress);
			eraserPaint.setStrokeWidth(progress);
			workView.setEraserPaint(eraserPaint);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/**
	 * Each change reapplies the circle effect immediately, so every step of the bar makes one
	 * ImageUtilEngine call.
	 */
	public class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			radiusSeekBar.setProgress(progress);
			radius = progress;
			workView.setRadius(radius);
			applyCircleEffect(0);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}


}
