/*
 * Drawing view that shows a scaled base image centred in the view, with a transparent layer of
 * finger strokes on top of it. In mode 1 a touch drags a smoothed path that paints the layer, mode
 * 0 clears the layer back to the base image, and mode 3 ignores touches. On finger up the stroke
 * is recorded and the combined image is pushed to the attached ImageView and listener. loadImage
 * and redrawStrokes rebuild both bitmaps, and run can drive periodic redraws from a worker thread.
 * setImageView must be called before a stroke ends, and setEraserPaint before erasing.
 */
package com.xiao.ffmpeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.xiao.util.BitmapUtil;
import com.xiao.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class WorkView extends View implements Runnable {

	/**
	 * One finished gesture: the path and the paint it was drawn with, so redrawStrokes can replay
	 * it.
	 */
	private class Stroke {
		Path path;//手指画过的路线
		Paint paint;//画笔风
	}

	//画随手move的路线
	Paint drawPaint = null;

	//擦除用的画笔
		Paint eraserPaint = null;

	Paint bitmapPaint = null;
	Path currentPath = null;
	Bitmap baseBitmap = null;//原图
	Bitmap drawingBitmap = null;//画上的线条等附加的
	Canvas drawingCanvas = null;
	/**
	 * Set while erasing so ACTION_UP does not repaint the path with drawPaint over the area just
	 * cleared.
	 */
	boolean eraseApplied;
	/**
	 * Minimum finger travel in pixels before a new point is added, so small jitter is ignored.
	 */
	private final float touchTolerance = 4;

	private Stroke currentStroke = null;
	private List<Stroke> strokes = null;
	private List<Stroke> undoneStrokes = null;
	private String imagePath = null;

	private int maxWidth = 800;
	private int maxHeight = 600;
	/**
	 * Recomputed in every onDraw and used by onTouchEvent to turn view coordinates into bitmap
	 * coordinates.
	 */
	private int offsetY = 0;
	private int offsetX = 0;

	/**
	 * 1 paints and 0 erases while moving, and 3 ignores touches. With any other value the path is
	 * painted once, on finger up.
	 */
	private Integer mode = 1; // default
	private boolean circleMode = false; // 是否绘制圆圈

	/**
	 * These run during construction, before the view has a size, so the circle centre starts at
	 * 0,0 until set.
	 */
	private int centerX = getWidth() / 2;
	private int centerY = getHeight() / 2;
	private int radius = 80;
	private Integer currentType = 3;
	private ImageView imageView;

	public int getCenterX() {
		return centerX;
	}

	public void setCenterX(int x) {
		centerX = x;
	}

	public int getCenterY() {
		return centerY;
	}

	public void setCenterY(int y) {
		centerY = y;
	}

	public void setCircle(boolean isCircle) {
		circleMode = isCircle;
	}

	public Integer getMode() {
		return mode;
	}

	public void setMode(Integer value) {
		mode = value;
	}

	public Integer getCurrentType() {
		return currentType;
	}

	public void setCurrentType(Integer type) {
		currentType = type;
	}



	public WorkView(Context context) {
		super(context);
		initView();
	}

	public WorkView(Context context, AttributeSet set) {
		super(context, set);
		initView();
	}

	public WorkView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		initView();
	}



	/**
	 * The 1x1 placeholders give onDraw and composeBitmap bitmaps to use before any image is
	 * loaded. drawingCanvas stays bound to the stroke layer.
	 */
	private void initView() {
		drawPaint = new Paint();

		drawPaint.setAntiAlias(true);
		drawPaint.setDither(true);
		drawPaint.setColor(Color.RED);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
		drawPaint.setStrokeWidth(6);

		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		strokes = new ArrayList<Stroke>();
		undoneStrokes = new ArrayList<Stroke>();

		baseBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

		drawingBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		drawingBitmap.eraseColor(Color.TRANSPARENT);

		drawingCanvas = new Canvas(drawingBitmap);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		Logger.logInfo("onSizeChanged w=" + w + "h=" + h);
		super.onSizeChanged(w, h, oldW, oldH);

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int bitmapHeight = drawingBitmap.getHeight();
		int bitmapWidth = drawingBitmap.getWidth();
		// Centres the layer. For example, a 1080x1920 view with an 800x600 bitmap gives offsetX
		// 140 and offsetY 660. Both bitmaps are the same size after a load, so one set of offsets
		// fits both.
		offsetY = this.getHeight() / 2 - bitmapHeight / 2;
		offsetX = this.getWidth() / 2 - bitmapWidth / 2;

		// The base is drawn first so the strokes sit on top, and transparent layer pixels let the
		// base show through.
		canvas.drawBitmap(baseBitmap, offsetX, offsetY, null);
		canvas.drawBitmap(drawingBitmap, offsetX, offsetY, bitmapPaint);

		bitmapPaint.setXfermode(null);
		if (currentPath != null) {
		}
		if (circleMode) {
			// The centre is in bitmap coordinates, as the lens uses it, so both offsets are added.
			canvas.drawCircle(centerX + offsetX, centerY + offsetY, radius, drawPaint);
		}
	}

	@Override
	public void run() {
		// Redraws about every 20 ms. postInvalidate may be called off the UI thread. Re-setting
		// the interrupt flag after sleep is interrupted ends the loop after one more redraw.
		while (!Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			postInvalidate();
		}
	}

	/**
	 * The last accepted point in bitmap coordinates, used as the quadTo control point.
	 */
	float lastX, lastY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		float x = event.getX() - offsetX;
		float y = event.getY() - offsetY;

		//模式3下不处理触摸
		if (mode == 3) {
			handled = false;
			return handled;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currentPath = new Path();
			currentStroke = new Stroke();

			currentPath.moveTo(x, y);
			eraseApplied = false;

			// A copy of the paint, so later changes to the drawPaint object do not alter this
			// recorded stroke.
			currentStroke.paint = new Paint(drawPaint);
			currentStroke.path = currentPath;
			lastX = x;
			lastY = y;
			postInvalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			// Note that x uses >= and y uses >, so a 4 px move in x only is accepted but a 4 px
			// move in y only is not. The curve ends at the midpoint: from last point (0,0) to new
			// point (10,0), the control point is (0,0) and the end point is (5,0).
			if (dx >= touchTolerance || dy > touchTolerance) {
				currentPath.quadTo(lastX, lastY, (lastX + x) / 2,
				        (lastY + y) / 2);
				lastX = x;
				lastY = y;
			}
			if (mode == 1) {
				// The whole accumulated path is painted again on every move, not only the new
				// segment.
				drawingCanvas.drawPath(currentPath, drawPaint);
			} else if (mode == 0) {
				// The CLEAR mode makes the path wipe layer pixels to transparent, and the stroke
				// records eraserPaint so a replay erases too.
				applyEraser();
				drawingCanvas.drawPath(currentPath, eraserPaint);
				currentStroke.paint = eraserPaint;
				eraseApplied = true;
			}
			postInvalidate();
			break;

		case MotionEvent.ACTION_UP:
			// Extends the path from the last midpoint to the last accepted point. A tap with no
			// moves becomes a zero-length line, which a round cap draws as a dot.
			currentPath.lineTo(lastX, lastY);
			if (!eraseApplied) {
				drawingCanvas.drawPath(currentPath, drawPaint);
			}
			strokes.add(currentStroke);
			currentPath = null;
			postInvalidate();

			// Each getBitmap call builds a new composite bitmap.
			imageView.setImageBitmap(getBitmap());
			if (drawChangeListener != null)
				drawChangeListener.onBitmapChanged(getBitmap());
			break;
		default:
			break;
		}
		return handled;
	}

	//给橡皮擦画笔设置清除模式
	public void applyEraser() {
		eraserPaint.setXfermode(new PorterDuffXfermode(
		        PorterDuff.Mode.CLEAR));

	}

	/**
	 * Replaces both bitmaps and clears stroke and undo history. An empty path takes the image from
	 * imageView, or from fallback if that has none.
	 */
	public boolean loadImage(String path, Bitmap fallback) {
		recycleBitmaps();
		System.gc();

		Bitmap source = null;
		// path must not be null, because equals is called on it.
		if (path.equals("")) {
			//没有路径时取imageView上的图, 取不到则用传入的bitmap
			Bitmap  picture = BitmapUtil.drawableToBitmap(this.imageView.getDrawable());
			if(picture!=null)
				source=picture;
			else {
				source=fallback;
			}

		} else {
			source = BitmapFactory.decodeFile(path);
		}

		int width = source.getWidth();
		int height = source.getHeight();

		if (width == 0 || height == 0)
			return false;

		// Scaling by the larger ratio keeps the aspect ratio: 1600x900 gives ratios 2 and 1.5, so
		// the result is 800x450. When one side is below its bound nothing is scaled, but the
		// clamps below still apply. For example, 1000x500 becomes 800x500, and 400x300 stays as it
		// is.
		float wAspect = (float) width / (float) maxWidth;
		float hAspect = (float) height / (float) maxHeight;
		if (wAspect < 1 || hAspect < 1) {
			//不进行任何操作
		} else if (wAspect > hAspect) {
			width = (int) ((float) width / wAspect);
			height = (int) ((float) height / wAspect);
		} else {
			width = (int) ((float) width / hAspect);
			height = (int) ((float) height / hAspect);
		}
		if ((wAspect >= 1.0f) && (hAspect < 1.0f)) {
			width = maxWidth;
		}
		if ((wAspect <= 1.0f) && (hAspect >= 1.0f)) {
			height = maxHeight;
		}
		//baseBitmap 为缩放后的原图
		baseBitmap = Bitmap.createScaledBitmap(source, width, height, true);

		drawingBitmap = Bitmap.createBitmap(width, height,
		        Bitmap.Config.ARGB_8888);
		drawingBitmap.eraseColor(Color.TRANSPARENT);

		strokes.clear();
		undoneStrokes.clear();

		drawingCanvas.setBitmap(drawingBitmap);
		drawingCanvas.save(Canvas.MATRIX_SAVE_FLAG
		        | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
		        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		drawingCanvas.restore();


		postInvalidate();
		// Recycles the source after scaling, unless scaling kept it as baseBitmap; this is also
		// the bitmap taken from imageView or passed in.
		if (source != baseBitmap)
			source.recycle();

		return true;
	}

	/**
	 * The isRecycled check keeps the same bitmap from being recycled twice.
	 */
	private void recycleBitmaps() {
		if ((this.baseBitmap != null) && (!this.baseBitmap.isRecycled())) {
			this.baseBitmap.recycle();
		}

		if ((this.drawingBitmap != null) && (!this.drawingBitmap.isRecycled()))
			this.drawingBitmap.recycle();
	}

	/**
	 * Rebuilds both bitmaps from the ImageView's picture, or from the argument if there is none.
	 * It then replays every recorded stroke onto the new empty layer. The stroke list is kept.
	 */
	public boolean redrawStrokes(Bitmap bitmap) {

		Bitmap source = null;

		Bitmap  picture = BitmapUtil.drawableToBitmap(this.imageView.getDrawable());
		if(picture!=null)
			source=picture;
		else 
			source=bitmap;

		int width = source.getWidth();
		int height = source.getHeight();

		if (width == 0 || height == 0)
			return false;

		resizeBitmaps(width, height, source);

		drawingCanvas.setBitmap(drawingBitmap);
		// Strokes are replayed in the order they were added, so each eraser stroke clears only
		// what was drawn before it.
		for (Stroke stroke : strokes) {
			drawingCanvas.drawPath(stroke.path, stroke.paint);
		}

		drawingCanvas.save(Canvas.MATRIX_SAVE_FLAG
		        | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
		        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		drawingCanvas.restore();
		postInvalidate();
		if (source != baseBitmap)
			source.recycle();

		return true;
	}

	/**
	 * Creates new bitmaps but leaves drawingCanvas bound to the old layer; the caller must call
	 * setBitmap afterwards.
	 */
	private void resizeBitmaps(int w, int h, Bitmap source) {
		int width = w;
		int height = h;

		float wAspect = (float) width / (float) maxWidth;
		float hAspect = (float) height / (float) maxHeight;
		// As in loadImage, images smaller than the bounds on either side are not scaled.
		if (wAspect < 1 || hAspect < 1) {
			//不进行任何操作
		} else if (wAspect > hAspect) {
			width  = (int) ((float) width / wAspect);
			height = (int) ((float) height / wAspect);

		} else {
			width = (int) ((float) width / hAspect);
			height = (int) ((float) height / hAspect);
		}

		if ((wAspect >= 1.0f) && (hAspect < 1.0f)) {
			width = maxWidth;
		}
		if ((wAspect <= 1.0f) && (hAspect >= 1.0f)) {
			height = maxHeight;
		}

		baseBitmap = Bitmap.createScaledBitmap(source, width, height, true);

		drawingBitmap = Bitmap.createBitmap(width, height,
		        Bitmap.Config.ARGB_8888);
		drawingBitmap.eraseColor(Color.TRANSPARENT);
	}

	public ImageView getImage() {
		return imageView;
	}

	public void setImageView(ImageView image) {
		this.imageView = image;
	}

	/**
	 * Fills the layer with a solid colour that covers the base, and drops the stroke history.
	 */
	public void setBitmapColor(int color) {
		drawingBitmap.eraseColor(color);
		strokes.clear();
		undoneStrokes.clear();
		postInvalidate();
	}

	/**
	 * During a move the field is used directly, so a paint set in the middle of a stroke changes
	 * what is drawn but not the paint recorded for that stroke.
	 */
	public void setPaint(Paint paint) {
		this.drawPaint = paint;
		postInvalidate();
	}

	/**
	 * Affects only the outline drawn in circle mode.
	 */
	public void setRadius(int radius) {
		this.radius = radius;
		postInvalidate();
	}

	public void setEraserPaint(Paint paint) {
		this.eraserPaint = paint;
		postInvalidate();
	}

	public Bitmap getBitmap() {
		return composeBitmap();
	}

	/**
	 * Merges the two layers into a new bitmap of the base size, in Project.bitmapConfig. The layer
	 * is drawn with default blending, so cleared pixels show the base.
	 */
	private Bitmap composeBitmap() {
		Paint layerPaint = new Paint();
		Bitmap bitmap = Bitmap.createBitmap(baseBitmap.getWidth(),
		        baseBitmap.getHeight(), Project.bitmapConfig);
		bitmap.eraseColor(Color.TRANSPARENT);

		if ((baseBitmap != null) && (drawingBitmap != null)) {
			Canvas canvas = new Canvas(bitmap);
			int saveCount = canvas.saveLayer(0, 0, baseBitmap.getWidth(),
			        baseBitmap.getHeight(), null, Canvas.MATRIX_SAVE_FLAG
			                | Canvas.CLIP_SAVE_FLAG
			                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
			                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
			                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

			canvas.drawBitmap(baseBitmap, 0, 0, null);

			canvas.drawBitmap(drawingBitmap, 0, 0, layerPaint);

			layerPaint.setXfermode(null);

			canvas.restoreToCount(saveCount);

			canvas.save(Canvas.MATRIX_SAVE_FLAG
			        | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
			        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			canvas.restore();
		}

		return bitmap;
	}

	public void setContext(EffectActivity effectActivity) {

	}

	/**
	 * May be null. It is notified after each finished stroke.
	 */
	DrawChangeListener drawChangeListener;

	public void setDrawChangeListener(DrawChangeListener drawChangeListener) {
		this.drawChangeListener = drawChangeListener;
	}

	/**
	 * Receives the combined image after each completed stroke.
	 */
	public interface DrawChangeListener {
		void onBitmapChanged(Bitmap bitmap);
	}
}
