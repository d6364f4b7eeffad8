/*
 * Shows the first of two images from external storage under a movable, resizable circular lens,
 * with both images also placed as pixel thumbnails in a horizontal strip. onCreate builds the
 * strip and the image view through loadImages, snapshots the shown bitmap's pixels once, then
 * wires the touch and click listeners. Touches inside the bitmap go through handleTouch. A press
 * picks move or resize mode, and each later move or release changes centerX, centerY or radius and
 * re-renders through applyEffect. applyEffect always starts from the unmodified pixel snapshot, so
 * results never stack.
 */
package com.xiao.ffmpeg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiao.util.BitmapUtil;
import com.xiao.util.ImageUtilEngine;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TestActivity1 extends Activity{
	HorizontalListView listView;
	HorizontalAdapter thumbnailAdapter;
	
	LinearLayout topFilterLayout;
	ImageView imageView;
	ImageUtilEngine imageUtilEngine;
    /**
     * The preview size fixes the capacity of pixelBytes, so each image copied by loadImages must
     * fit in 384 * 294 * 4 bytes.
     */
    static int previewWidth = 384;
    static int previewHeight = 294;
    /**
     * 384 * 294 * 4 = 451,584 bytes, room for the largest pixel format; this one array backs
     * pixelBuffer and is reused for every thumbnail load.
     */
    byte[] pixelBytes = new byte[previewWidth * previewHeight * 4];
    ByteBuffer pixelBuffer = ByteBuffer.wrap(pixelBytes);
    /**
     * These hold the last accepted touch in view coordinates, and only matter while moveCircle is
     * true. onTouchMove adds the change since this point to the center.
     */
    float lastTouchX = 0.0F;
    float lastTouchY = 0.0F;
    private int centerX;
    private int centerY;
    /**
     * The lens radius is in bitmap pixels. It also sets the hit ring used by onTouchDown.
     */
    private int radius;
    /**
     * At most one of these two flags is true. onTouchDown sets them on every press, and
     * onTouchMove reads them.
     */
    private boolean moveCircle = false;
    private boolean resizeRadius = false;
    /**
     * applyEffect replaces this bitmap on each render, always with the same width and height, so
     * the offset maths in the touch handlers stays valid.
     */
    Bitmap bitmap = null;
    int width = 0;
    int height = 0;
    /**
     * Both width and height are still 0 here, so this array is empty until onCreate refills it
     * with the original pixels.
     */
    int[] pixels = new int[width * height];
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.imagev1);
		// loadImages must run before the next lines, because it creates imageView and the drawable
		// read from it.
		loadImages();
		topFilterLayout = findViewById(R.id.ln_top_filter);
		bitmap = BitmapUtil.drawableToBitmap(imageView.getDrawable());
		imageUtilEngine = new ImageUtilEngine();
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		pixels = new int[width * height];
        // This one-time copy of the untouched image is what applyEffect distorts on every call.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		topFilterLayout.setOnClickListener(new GrayscaleClickListener(this));
		imageView.setOnTouchListener(new TouchEffectListener(this));
        // This must follow the bitmap assignment, because initCenter reads the bitmap's size.
        initCenter();
	}
	
    /**
     * Converts a raw touch into lens actions. A touch that falls outside the bitmap's rectangle is
     * dropped completely, release included, so the mode flags stay as they were.
     */
    void handleTouch(MotionEvent event)
    {
      int touchX = (int)event.getX();
      int touchY = (int)event.getY();
      
      // Offsets of the bitmap inside the view, assuming it is centered. For example, a 720 px wide
      // view and a 384 px bitmap give offsetX = 168.
      int offsetX = (this.imageView.getWidth() - this.bitmap.getWidth()) / 2;
      int offsetY = (this.imageView.getHeight() - this.bitmap.getHeight()) / 2;
      Rect visibleRect = new Rect();
      this.imageView.getGlobalVisibleRect(visibleRect);
      System.out.println("this.image.getWidth()=" + this.imageView.getWidth() + "this.bitmap.getWidth()=" + this.bitmap.getWidth() + "k=" + offsetX);
      System.out.println("this.image.getHeight()=" + this.imageView.getHeight() + "this.bitmap.getHeight()=" + this.bitmap.getHeight() + "m=" + offsetY);
      System.out.println("i=" + touchX + "j=" + touchY + " localRect.left=" + visibleRect.left + " localRect.top=" + visibleRect.top + " n= " + touchX + " i1=" + touchY);
      // The bounds are strict. With offsetX = 168 and a 384 px bitmap, only x values from 169 to
      // 551 pass.
      if ((touchX > offsetX) && (touchX < offsetX + this.bitmap.getWidth()) && (touchY > offsetY) && (touchY < offsetY + this.bitmap.getHeight())) {
        // Everything other than ACTION_UP and ACTION_MOVE, including ACTION_DOWN, goes to
        // onTouchDown.
        switch (event.getAction())
        {
        default: 
          onTouchDown(touchX, touchY);
          break;
        case MotionEvent.ACTION_UP: 
          onTouchMove(touchX, touchY, 0);
          break;
        case MotionEvent.ACTION_MOVE: 
          onTouchMove(touchX, touchY, 1);
          
        }
      }
    }
    
    /**
     * Chooses the drag mode from how far the press is from the lens center: inside the radius
     * moves the lens, up to 15 px beyond it resizes, and anything farther does neither.
     */
    public void onTouchDown(float touchX, float touchY)
    {
      System.out.println("this.mCenter_x=" + this.centerX + "this.mCenter_y=" + this.centerY);
      System.out.println("image.getHeight()=" + this.imageView.getHeight() + " this.bitmap.getHeight()" + this.bitmap.getHeight());
      int offsetX = (this.imageView.getWidth() - this.bitmap.getWidth()) / 2;
      int offsetY = (this.imageView.getHeight() - this.bitmap.getHeight()) / 2;
      
      // The offsets turn the bitmap-space center into view coordinates, so dx and dy measure from
      // the visible lens center.
      float dx = touchX - (offsetX + this.centerX);
      float dy = touchY - (offsetY + this.centerY);
      float innerRadiusSquared = (this.radius + 0) * (this.radius + 0);
      // Squared distances avoid a sqrt. With radius 80, innerRadiusSquared = 6400 and
      // outerRadiusSquared = 9025, so a touch 90 px away (distanceSquared = 8100) selects resize.
      float outerRadiusSquared = (this.radius + 15) * (this.radius + 15);
      float distanceSquared = dx * dx + dy * dy;
      
      System.out.println("f1=" + dx + "f2=" + dy + "f3=" + innerRadiusSquared + " f5=" + distanceSquared);
      if (distanceSquared < innerRadiusSquared)
      {
        this.moveCircle = true;
        this.resizeRadius = false;
        // The press point is stored only in move mode, because resizing uses the absolute distance
        // instead of deltas.
        this.lastTouchX = touchX;
        this.lastTouchY = touchY;
      }
      else if ((distanceSquared >= innerRadiusSquared) && (distanceSquared <= outerRadiusSquared))
      {
        this.moveCircle = false;
        this.resizeRadius = true;
      }
      else
      {
        this.moveCircle = false;
        this.resizeRadius = false;
      }
    }
    
    /**
     * Applies one drag step in the mode chosen by onTouchDown, then re-renders. It does nothing
     * when neither flag is set.
     */
    public void onTouchMove(float touchX, float touchY, int renderMode)
    {
      System.out.println("this.mMoveCircle=" + this.moveCircle + " this.mResizeRadius=" + this.resizeRadius);
      if ((this.moveCircle) || (this.resizeRadius)) {
        if (this.moveCircle)
        {
          // Worked example: with centerX 192, lastTouchX 300 and touchX 310, the new centerX is
          // 202.
          int newCenterX = (int)(this.centerX + ((int)touchX - this.lastTouchX));
          int newCenterY = (int)(this.centerY + ((int)touchY - this.lastTouchY));
          // Keeps the center at or above 0 and pulls it back inside once it reaches the bitmap's
          // edge.
          if (newCenterX < 0) {
            newCenterX = 0;
          }
          if (newCenterY < 0) {
            newCenterY = 0;
          }
          if (newCenterX >= this.bitmap.getWidth()) {
            newCenterX = this.bitmap.getWidth() - 1;
          }
          if (newCenterY >= this.bitmap.getHeight()) {
            newCenterY = this.bitmap.getHeight() - 1;
          }
          // Updating the last point after each step means the next move adds only its own delta.
          this.lastTouchX = touchX;
          this.lastTouchY = touchY;
          this.centerX = newCenterX;
          this.centerY = newCenterY;
        }
        else
        {
          // The radius becomes the touch's distance from the center, offset as in onTouchDown.
          this.radius = (int) Math.hypot(touchX - ((this.imageView.getWidth() - this.bitmap.getWidth()) / 2 + this.centerX),
              touchY - ((this.imageView.getHeight() - this.bitmap.getHeight()) / 2 + this.centerY));
        }
      // Runs whenever either mode is active.
      applyEffect(renderMode);
      }
    }
    /**
     * Distorts the original pixel snapshot around the current center and radius, then shows the
     * result as a fresh ARGB_8888 bitmap. The returned array must hold width * height pixels for
     * createBitmap to succeed.
     */
    public void applyEffect(int renderMode){

        System.out.println("begin doPreviewApplyTwirlSphericity");
        int[] result = ImageUtilEngine.toHahajing(this.pixels, this.width, this.height, this.centerX, this.centerY, this.radius, 2.f);
        System.out.println("result="+ result);
        this.bitmap = Bitmap.createBitmap(result, this.width, this.height, Bitmap.Config.ARGB_8888);
        this.imageView.setImageBitmap(this.bitmap);
        this.imageView.invalidate();
    }


    /**
     * Puts the lens at the bitmap's middle. For a 384 x 294 bitmap the center is (192, 147), the
     * quarter-size radius works out to 73, and the next line then sets the radius to 80.
     */
    public void initCenter(){
        this.centerX = (this.bitmap.getWidth() / 2);
        this.centerY = (this.bitmap.getHeight() / 2);
        this.radius = Math.min(this.bitmap.getWidth() / 4, this.bitmap.getHeight() / 4);
        this.radius = 80;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Builds the thumbnail strip and the lens view. Each image's raw pixels pass through the
	 * shared pixelBuffer, and each list item gets its own copy.
	 */
	public void loadImages() {
		listView = findViewById(R.id.hs_listview);
		 
		TimelineConfig.mode = 1;

		thumbnailAdapter = new HorizontalAdapter(this, 1, listView);

		ArrayList<StickerData> list = new ArrayList<StickerData>();

		String basePath = Environment.getExternalStorageDirectory()+"";

		String path = basePath + "/1.jpg";
		// copyPixelsToBuffer writes from the buffer's current position, which is 0 on this first
		// load, and it throws if the bitmap's bytes do not fit in the space left.
		Bitmap first = TimelineConfig.loadBitmap(path, this, "hsview");
		first.copyPixelsToBuffer(pixelBuffer);
		// The lens works on this view: 1.jpg unscaled and centred, over the top of the screen.
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageBitmap(first);
		addContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		StickerData stickerData = new StickerData();
		stickerData.setSourceType(1);
		// A clone is needed because the next load overwrites pixelBytes in place.
		stickerData.setData(pixelBytes.clone());
		stickerData.setLabel(basePath + "/1.jpg");
		list.add(stickerData);

		path = basePath + "/2.jpg";
		// Without this rewind, the second copy would start after the first image's bytes and could
		// overflow the buffer.
		pixelBuffer.rewind();
		TimelineConfig.loadBitmap(path, this, "hsview").copyPixelsToBuffer(pixelBuffer);
		StickerData stickerData2 = new StickerData();
		stickerData2.setSourceType(1);
		stickerData2.setData(pixelBytes.clone());
		stickerData2.setLabel(basePath + "/2.jpg");
		list.add(stickerData2);
		// Items are set before the adapter is attached, so the list shows both thumbnails as soon
		// as it is laid out.
		thumbnailAdapter.setItems(list);
		listView.setAdapter(thumbnailAdapter);
		System.out.println("list="+list.toString());
		listView.setBarHeight(50);
		listView.setVisibility(View.VISIBLE);

		listView.setOnItemClickListener(new EffectListItemClickListener(this));
		listView.setDeleteListener(new HorizontalListEmptyListener(this));
		listView.setSelectionMoveListener(new HorizontalListItemListener(this));
		// The strip's scroller needs a scale listener before its first touch; this screen has no zoom.
		((TimelineHorizontalScrollView) findViewById(R.id.timeline_scroller))
				.setScaleListener(new ScaleGestureDetector.SimpleOnScaleGestureListener());
	}
}
