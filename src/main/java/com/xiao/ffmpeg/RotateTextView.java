/*
 * A View that paints a source image, then a text label rendered into its own bitmap and rotated
 * about a movable pivot, with a drag handle at the label's rotated corner. dispatchTouchEvent
 * hit-tests a press against the inverted label and handle matrices. Dragging the label moves the
 * pivot, and dragging the handle turns the label and resizes its text. Releasing on the label
 * bakes it into rotatedBitmap, and a tap also opens the text dialog. The text changes through that
 * dialog's watcher or through input-method commits.
 */
package com.xiao.ffmpeg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.xiao.util.BitmapUtil;
import com.xiao.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;

public class RotateTextView extends View {
	public interface OnRotateListener
	{
		
	}
	Calendar calendar;
	Dialog inputDialog;
	LinearLayout inputLayout;
	MyEditText inputPicText;
	private Dialog customDialog;
	
	public MyEditText getInputPicText() {
		return inputPicText;
	}

	public void setInputPicText(MyEditText inputPicText) {
		this.inputPicText = inputPicText;
	}

	public Dialog getCustomDialog() {
		return customDialog;
	}

	public void setCustomDialog(Dialog customDialog) {
		this.customDialog = customDialog;
	}

	/* 中心点坐标 */
	private float centerX = 0;
	private float centerY = 0;
	private float pivotX = 0;
	private float pivotY = 0;
	/* 图片 */
	private Bitmap canvasBitmap;
	/**
	 * Holds the source image with the label composited in source-image coordinates. It is replaced
	 * on each updateRotation.
	 */
	private Bitmap rotatedBitmap;
	private Bitmap handleBitmap;
	private Bitmap sourceBitmap;
	/* 角度 */
	private int angle = 0;
	/**
	 * The angle when the current handle drag began. ACTION_UP copies angle into it, so each drag
	 * adds to the previous rotation.
	 */
	private int startAngle = 0;
	/* 日志输出 */
	private String tag = "NewView";
	/* 旋转监控 */
	OnRotateListener listener;
	Context context;
	int[] iconResIds = new int[] { R.drawable.circle0, R.drawable.circle1,
			R.drawable.circle2 };
	int iconIndex = 0;
	boolean clicked = false;
	boolean inImage = false;
	boolean inHandle = false;
	ArrayList<String> lines = new ArrayList<String>();
	/**
	 * Label text size in pixels. Handle drags keep it between 5 and 60, but renderText may lower
	 * it further when the lines exceed the height limit. lastTextSize is the size at the start of
	 * a drag.
	 */
	int textSize = 25;
	int lastTextSize = 25;
	/**
	 * The last label bitmap drawn by onDraw. Its size bounds the label hit test, so the 200x30
	 * placeholder is used until the first draw.
	 */
	Bitmap textBitmap = Bitmap.createBitmap(200, 30, Bitmap.Config.ARGB_8888);
	long downTime;
	private float downX = 0;
	private float downY = 0;
	/**
	 * The press position kept for the whole gesture, unlike downX and downY, which follow a label
	 * drag. ACTION_UP measures movement from here.
	 */
	private float lastX = 0;
	private float lastY = 0;
	Canvas canvas;
	/**
	 * Set by both drawRotated (view coordinates) and updateRotation (source-image coordinates).
	 * The touch hit test inverts whichever ran last.
	 */
	Matrix matrix = new Matrix();
	Matrix handleMatrix = new Matrix();
	InputMethodManager inputManager = null;
	String text = "click input...";
	boolean pressed = false;
	boolean moved = false;
	/**
	 * dx, dy, px, py and degree record the label placement from the last updateRotation, in
	 * source-image coordinates.
	 */
	float dx = 0;
	float dy = 0;
	float px = 0;
	float py = 0;
	float degree = 0;
	Paint paint = new Paint();

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	/**
	 * Uses a 45px handle and creates no dialog, so taps on the label open no editor unless init
	 * runs later. The AttributeSet constructors create no bitmaps, so init must run before such a
	 * view is drawn or touched.
	 */
	public RotateTextView(Context context, int x, int y, int viewId,
			OnRotateListener listener, Bitmap sourceBitmap) {
		super(context);
		this.context = context;
		this.listener = listener;
		centerX = x;
		centerY = y;
		pivotX = centerX;
		pivotY = centerY;
		handleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.a1_pointer).copy(Bitmap.Config.ARGB_8888, true);
		handleBitmap = BitmapUtil.scaleBitmap(handleBitmap, 45, 45);
		this.sourceBitmap = sourceBitmap;
		Paint paintRound = new Paint();
		paintRound.setColor(Color.RED);
		paintRound.setStrokeWidth(4);
		paintRound.setStyle(Paint.Style.STROKE);
		paintRound.setColor(Color.BLACK);
		paintRound.setStrokeWidth(1);
		paintRound.setTextSize(40);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Both bitmaps match the source size. The canvas first paints the source into
		// canvasBitmap, which onDraw shows.
		canvasBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		rotatedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(canvasBitmap);
		canvas.drawBitmap(sourceBitmap, 0, 0, new Paint());
		Log.e(tag, "RotateViewBegin");
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Does the same setup as the programmatic constructor, but with a 60px handle. It also gets
	 * the input method service, builds the text dialog whose MyEditText feeds InputTextWatcher,
	 * and starts with the hint string as text.
	 */
	public void init(int x, int y, int viewId, OnRotateListener listener,
			Bitmap sourceBitmap) {
		this.listener = listener;
		centerX = x;
		centerY = y;
		pivotX = centerX;
		pivotY = centerY;
		handleBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.a1_pointer).copy(Bitmap.Config.ARGB_8888, true);
		handleBitmap = BitmapUtil.scaleBitmap(handleBitmap, 60, 60);
		this.sourceBitmap = sourceBitmap;
		Paint paintRound = new Paint();
		paintRound.setColor(Color.RED);
		paintRound.setStrokeWidth(4);
		paintRound.setStyle(Paint.Style.STROKE);
		paintRound.setColor(Color.BLACK);
		paintRound.setStrokeWidth(1);
		paintRound.setTextSize(40);
		inputManager = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		canvasBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		rotatedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(canvasBitmap);
		canvas.drawBitmap(sourceBitmap, 0, 0, new Paint());
		inputLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.textinput, null);
		inputLayout.setMinimumWidth(10000);
		inputPicText = inputLayout.findViewById(R.id.InputPicText);
		inputPicText.setOnTextChangedListener(new InputTextWatcher());
		inputDialog = createDialog(context);
		inputDialog.setContentView(inputLayout);
		text = getContext().getResources().getString(R.string.Input_hint);
		Logger.logInfo("RotateViewBegin init");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Masking drops the pointer-index bits. Secondary-pointer events match no case and return
		// false.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN: {
			calendar = Calendar.getInstance();
			downTime = calendar.getTimeInMillis();
			clicked = false;
			moved = false;
			float x = event.getX();
			float y = event.getY();
			// The touch point is mapped back through each inverted matrix into the unrotated pixel
			// space of the label and the handle. If inversion fails, the mapped point stays (0,0).
			float[] pts = new float[2];
			float[] src = new float[] { x, y };
			Matrix inverseMatrix = new Matrix();

			if (matrix.invert(inverseMatrix)) {
				inverseMatrix.mapPoints(pts, src);
			}
			float[] handlePts = new float[2];
			Matrix handleInverseMatrix = new Matrix();

			if (handleMatrix.invert(handleInverseMatrix)) {
				handleInverseMatrix.mapPoints(handlePts, src);
			}
			downX = event.getX();
			downY = event.getY();
			lastX = event.getX();
			lastY = event.getY();

			if (pts[0] > 0 && pts[0] < textBitmap.getWidth() && pts[1] > 0
					&& pts[1] < textBitmap.getHeight())
				inImage = true;
			else
				inImage = false;

			// The handle accepts touches up to 5px outside its bitmap.
			if (handlePts[0] > -5 && handlePts[0] < handleBitmap.getWidth() + 5
					&& handlePts[1] > -5
					&& handlePts[1] < handleBitmap.getHeight() + 5)
				inHandle = true;
			else
				inHandle = false;
			return true;
		}
		case MotionEvent.ACTION_UP: {
			// More than 5px between press and release on either axis counts as a drag, which keeps
			// the dialog closed.
			if (Math.abs(event.getX() - lastX) > 5
					|| Math.abs(event.getY() - lastY) > 5)
				moved = true;
			startAngle = angle;
			clicked = true;
			lastTextSize = textSize;
			if (inImage) {
				// Bakes the label before the dialog shows, then sends message 1 to the
				// KeyboardHandler.
				updateRotation(renderText(text, false), angle);
				invalidate();
				if (inputDialog != null && inputPicText != null && !moved) {
					inputDialog.show();
					handler.sendEmptyMessage(1);
				}
			}
			return true;
		}

		case MotionEvent.ACTION_MOVE: {
			// A press outside the label acts only if it hit the handle, but the gesture is
			// consumed either way.
			if (!inImage) {

				if (inHandle) {
					// The rotation is the change in angle around the pivot since the press. The
					// size grows 55 per 800px dragged right, so 160px from size 25 gives 25 + 11 =
					// 36.
					int degrees = angleAt(event.getX(), event.getY())
							- angleAt(downX, downY);
					float distX = event.getX() - downX;
					textSize = lastTextSize + (int) (distX * (55.0 / 800.0));

					if (textSize < 5)
						textSize = 5;
					if (textSize > 60)
						textSize = 60;

					angle = startAngle + degrees;
					// Only values above 360 wrap, so angle can go negative.
					if (angle > 360)
						angle -= 360;
					invalidate();
				}
				return true;
			} else {

				// Moves the pivot by the step since the last event, then resets downX and downY to
				// the current point.
				if (!inHandle) {
					pivotX += event.getX() - downX;
					pivotY += event.getY() - downY;
					downX = event.getX();
					downY = event.getY();
					invalidate();
				}
				return true;
			}
		}
		}

		return false;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo typeAttributes) {
		// Text that an input method commits to this focusable view is appended to the label
		// through TextInputConnection.
		return new TextInputConnection(this, false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The image's left edge sits at centerX minus half its width, and the image is centred
		// vertically. updateRotation subtracts this same offset.
		drawImage(canvas, canvasBitmap,
				centerX - canvasBitmap.getWidth() / 2, this.getHeight() / 2
						- canvasBitmap.getHeight() / 2, tag);

		// Re-renders the label with its frame every frame and keeps the result for the next hit
		// test.
		textBitmap = drawRotated(canvas, renderText(text, true), angle);
	}

	Handler handler = new KeyboardHandler(this);

	/**
	 * Centres the bitmap on the pivot and rotates it there. The handle is placed at the unrotated
	 * bottom-right corner (pivot plus half the size) and rotated about the same pivot, so it
	 * follows the label's corner.
	 */
	Bitmap drawRotated(Canvas canvas, Bitmap bitmap, int degrees) {

		matrix.reset();
		float dx = pivotX - bitmap.getWidth() / 2;
		float dy = pivotY - bitmap.getHeight() / 2;
		matrix.setTranslate(dx, dy);
		matrix.postRotate(degrees, pivotX, pivotY);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawBitmap(bitmap, matrix, paint);
		handleMatrix.reset();
		handleMatrix.setTranslate(pivotX + bitmap.getWidth() / 2, pivotY
				+ bitmap.getHeight() / 2);
		handleMatrix.postRotate(degrees, pivotX, pivotY);
		canvas.drawBitmap(handleBitmap, handleMatrix, paint);
		return bitmap;
	}

	/**
	 * Draws the source into a fresh rotatedBitmap and points the shared canvas at it. It then
	 * draws the label with the view-space transform, shifted by the image's on-screen top-left.
	 * For example, centerX 360 and source width 400 put the left edge at 160, so pivotX 300
	 * becomes px 140.
	 */
	public void updateRotation(Bitmap bitmap, int degrees) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		if (this.sourceBitmap != null) {
			// The old bitmap is recycled before it is replaced.
			this.rotatedBitmap.recycle();
			rotatedBitmap = null;
			this.rotatedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
					sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			canvas.setBitmap(rotatedBitmap);
			canvas.drawBitmap(sourceBitmap, 0, 0, paint);
		}

		matrix.reset();
		float dx = pivotX - bitmap.getWidth() / 2;
		float dy = pivotY - bitmap.getHeight() / 2;
		matrix.setTranslate(
				dx - (centerX - sourceBitmap.getWidth() / 2),
				dy
						- (this.getHeight() / 2 - sourceBitmap.getHeight() / 2));
		matrix.postRotate(degrees, pivotX
				- (centerX - sourceBitmap.getWidth() / 2), pivotY
				- (this.getHeight() / 2 - sourceBitmap.getHeight() / 2));
		canvas.drawBitmap(bitmap, matrix, paint);
		handleMatrix.reset();
		handleMatrix.setTranslate(pivotX + bitmap.getWidth() / 2, pivotY
				+ bitmap.getHeight() / 2);
		handleMatrix.postRotate(degrees, pivotX, pivotY);
		this.dx = dx - (centerX - sourceBitmap.getWidth() / 2);
		this.dy = dy - (this.getHeight() / 2 - sourceBitmap.getHeight() / 2);
		px = pivotX - (centerX - sourceBitmap.getWidth() / 2);
		py = pivotY - (this.getHeight() / 2 - sourceBitmap.getHeight() / 2);
		this.degree = degrees;
	}

	private void drawImage(Canvas canvas, Bitmap bitmap, float x, float y,
			String tag) {
		canvas.drawBitmap(bitmap, x, y, null);
	}

	/**
	 * Returns the point's angle around the pivot in whole degrees, from 0 to 359, turning
	 * clockwise on screen: right gives 0, below 90, left 180 and above 270. A point on the pivot
	 * gives NaN, which the int cast makes 0.
	 */
	private int angleAt(float x, float y) {
		float offsetX = x - pivotX;
		float offsetXSquared = offsetX * offsetX;
		float offsetY = y - pivotY;
		float offsetYSquared = offsetY * offsetY;
		float distance = (float) Math.sqrt(offsetXSquared + offsetYSquared);
		int degrees = (int) (Math.acos(offsetX / distance) * 180.0 / Math.PI);
		if (y < pivotY)
			degrees = -degrees;

		if (degrees < 0)
			degrees = degrees + 360;

		return degrees;
	}

	/**
	 * Sums glyph widths and breaks once width*320/280 exceeds 320, that is, once the raw width
	 * passes 280px. The overflowing glyph is revisited (i--) as the start of the next line. Pieces
	 * go into lines only when wrapping happens, because renderText has already added the whole
	 * segment and removes it in that case.
	 */
	public int wrapText(String text, Paint paint) {
		float fontWidth = 0;
		float fullWidth = 0;
		float width = 0;
		int lineStart = 0;
		int numOfLines = 1;
		float[] widths = new float[text.length()];
		paint.getTextWidths(text, 0, text.length(), widths);

		for (int i = 0; i < text.length(); i++) {
			fontWidth = widths[i];
			width += fontWidth;
			fullWidth = (float) ((width * 320F) / 280F);

			if (fullWidth > 320F) {
				lines.add(text.substring(lineStart, i));
				lineStart += text.substring(lineStart, i).length();
				numOfLines++;
				width = 0;
				i--;
			}
		}

		if (numOfLines > 1)
			lines.add(text.substring(lineStart, text.length()));
		return numOfLines;
	}

	/**
	 * Splits the text into segments, wraps each one, and counts the total lines in stopIndex while
	 * tracking the widest segment, measured at size 20 and capped at 280. Sizes then scale by
	 * densityDpi/160. At 320 dpi the padding is 20 and the limit 960, so 3 lines at size 25 and
	 * width 200 give a 270x121 bitmap.
	 */
	public Bitmap renderText(String text, boolean drawOutline) {
		lines.clear();
		String bufferText = "";
		int startIndex = 0;
		int stopIndex = 0;
		int textWidth = 0;
		int textHeight = 0;
		Rect rect = new Rect();
		Paint fontPaint = new Paint();
		fontPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
		fontPaint.setTextSize(20);
		char chars[] = text.toCharArray();

		for (int i = 0; i < chars.length; i++) {

			// The last character ends the final segment and is included in it. An earlier newline
			// ends a segment and is excluded.
			if (chars[i] == '\n' || i == (chars.length - 1)) {

				if (i == (chars.length - 1))
					bufferText = text.substring(startIndex, i + 1);
				else
					bufferText = text.substring(startIndex, i);

				lines.add(bufferText);
				int wrapTextNum = wrapText(bufferText, fontPaint);

				// A wrapped segment counts as wrapTextNum lines and sets the width to 280.
				if (wrapTextNum > 1) {
					lines.remove(bufferText);
					stopIndex += wrapTextNum;
					textWidth = 320 - 40;
				}

				fontPaint.getTextBounds(bufferText, 0, bufferText.length(),
						rect);

				if (rect.width() > textWidth) {
					textWidth = rect.width();
				}

				startIndex = i + 1;

				if (wrapTextNum == 1) {
					stopIndex++;
				}

			}

		}

		if (textWidth > 320 - 40)
			textWidth = 320 - 40;

		DisplayMetrics metrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		float scale = metrics.densityDpi / 160f;
		int setupBitmapMaxSize = (int) (0.5 + 480.0 * scale);
		int setupTextPadding = (int) (0.5 + 10.0 * scale);
		textHeight = (textSize + 2) * stopIndex + setupTextPadding
				+ setupTextPadding;
		int setupBitmapWidth = (int) (textWidth * (textSize / 20.0))
				+ setupTextPadding;

		if (setupBitmapWidth > setupBitmapMaxSize) {
			setupBitmapWidth = setupBitmapMaxSize;
		}

		// too many lines: shrink the text size so all lines fit the maximum height
		if (textHeight > setupBitmapMaxSize) {
			// At 320 dpi, 40 lines at size 25 need 27*40 + 40 = 1120, which exceeds 960. textSize
			// becomes (960 - 20) / 41 = 22, and the field keeps this smaller value.
			stopIndex++;
			textSize = (setupBitmapMaxSize - setupTextPadding) / stopIndex;
			setupBitmapWidth = (int) (textWidth * (textSize / 20.0))
					+ setupTextPadding;
			textHeight = setupBitmapMaxSize;
		}
		Paint textPaint = new Paint();
		textPaint.setColor(Color.DKGRAY);
		textPaint.setStrokeWidth(4);
		textPaint.setStyle(Paint.Style.STROKE);
		Bitmap bitmap = Bitmap.createBitmap(setupBitmapWidth,
				textHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The dark-grey frame appears only on screen. The ACTION_UP bake and getBitmap render
		// without it.
		if (drawOutline) {
			canvas.drawRect(0, 0, setupBitmapWidth, textHeight,
					textPaint);
		}

		// Text takes the colour of the paint from setPaint. The first baseline is half a padding
		// plus one text size from the top, and each next line is textSize + 2 lower.
		textPaint.setColor(paint.getColor());
		textPaint.setStrokeWidth(1);
		textPaint.setTextSize(textSize);
		int lineIndex = 0;
		for (String s : lines) {
			canvas.drawText(
					s,
					0,
					s.length(),
					setupTextPadding / 2,
					setupTextPadding / 2 + textSize + (textSize + 2) * lineIndex,
					textPaint);
			lineIndex++;
		}
		return bitmap;
	}

	/**
	 * Renders the label without its frame, bakes it into rotatedBitmap, and refreshes dx, dy, px,
	 * py and degree. It returns only the unrotated label.
	 */
	public Bitmap getBitmap() {
		Bitmap bitmap = renderText(text, false);
		updateRotation(bitmap, angle);
		return bitmap;
	}

	public float getDx() {
		return dx;
	}

	public float getDy() {
		return dy;
	}

	public float getPx() {
		return px;
	}

	public float getPy() {
		return py;
	}

	public float getDegree() {
		return degree;
	}

	class TextInputConnection extends BaseInputConnection {

		public TextInputConnection(View view, boolean fullEditor) {
			super(view, fullEditor);
		}

		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			// Appends to the current text, so when the hint is showing, the committed text follows
			// the hint.
			RotateTextView.this.text += text;
			invalidate();
			return true;
		}
	}

	public class InputTextWatcher implements MyEditText.TextChangedListener {

		@Override
		public void onTextChanged(CharSequence s) {
			// An emptied field falls back to the hint, so this path never leaves the text empty.
			text = s.toString();
			if (text != null && text.equals(""))
				text = getContext().getResources()
						.getString(R.string.Input_hint);
			invalidate();

		}

	}

	/**
	 * Builds a cancelable KeyBackDialog at the bottom-left, with dismiss and cancel handlers bound
	 * to this view. The width is set to MATCH_PARENT on the window's attribute object.
	 */
	public Dialog createDialog(Context context) {
		Dialog dialog = new KeyBackDialog(this, context,
				R.style.CustomDialogOld);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		dialog.onWindowAttributesChanged(lp);

		dialog.setCanceledOnTouchOutside(true); 
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DismissClick(this));
		dialog.setOnCancelListener(new CancelClick(this));
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();

		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.x = 0;
		attributes.y = 0;
		if (context instanceof Activity) {
			((Activity) context).isFinishing();
		}
		return dialog;
	}
}
