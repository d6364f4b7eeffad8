/*
 * A full-screen view that draws a text string onto a fixed 800x600 bitmap holding a placeholder
 * photo, then draws that bitmap rotated and translated to an anchor point. Tapping moves the
 * anchor, dragging sets the rotation to the direction of the latest finger step, and the D-pad
 * nudges the anchor or turns the text. A second touch path, onTouch, resizes the view like a crop
 * frame: the down position picks one of nine regions (corners, edges, middle), and later moves
 * shift one or two edges or the whole view within the display, keeping a minimum inner size. Both
 * paths see every event, because onTouch returns false.
 */
package com.xiao.ffmpeg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class GetTextImage extends View implements View.OnTouchListener {

	/**
	 * Static, so each new instance overwrites the screen size read from the default display in its
	 * constructor.
	 */
	private static float screenWidth;
	private static float screenHeight;
	/**
	 * Origin of the image area that drawText clamps the text position against.
	 */
	private static float originX = 0;
	private static float originY = 0;
	private int textX = 20;
	private int textY = 40;
	
	private DisplayMetrics metrics = new DisplayMetrics();
	
	private WindowManager windowManager;
	
	/**
	 * Every onDraw draws onto this one bitmap through the canvas field below, so drawText returns
	 * the same object each time.
	 */
	Bitmap textBitmap =Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888); 
	Resources resources =this.getResources(); 
	Bitmap emptyPhoto = BitmapFactory.decodeResource(resources, R.drawable.empty_photo);
	Canvas canvas =new Canvas(textBitmap);
	
	private String text = "我爱你我爱你我爱你\n@我爱你";
	private Bitmap bitmap;
	private float rotation = 0;
	private Matrix matrix = new Matrix();
	public GetTextImage(Context context) {

		super(context);
		windowManager = (WindowManager) context.
				getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth(); 
		screenHeight =  windowManager.getDefaultDisplay().getHeight(); 
		this.setOnTouchListener(this);
		initDisplayBounds();
	}

	public GetTextImage(Context context, AttributeSet attrs) {
		super(context, attrs);		
		windowManager = (WindowManager) context.
				getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth(); 
		screenHeight =  windowManager.getDefaultDisplay().getHeight(); 
		this.setOnTouchListener(this);
		initDisplayBounds();
	}

	public GetTextImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		windowManager = (WindowManager) context.
				getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth(); 
		screenHeight =  windowManager.getDefaultDisplay().getHeight(); 
		this.setOnTouchListener(this);
		initDisplayBounds();
	}  

	protected int displayWidth;
	protected int displayHeight;
	
	protected int downRawX;
	protected int downRawY;
	protected int lastRawX;
	protected int lastRawY;
	
	private int cropBottom;
	private int cropRight;
	private int cropLeft;
	private int cropTop;

	private int touchRegion;
	
	protected void initDisplayBounds(){
		// Display height minus a fixed 40 px; moveView and adjustBottom clamp against these sizes
		// with margin slack.
		displayHeight=getResources().getDisplayMetrics().heightPixels-40;
		displayWidth=getResources().getDisplayMetrics().widthPixels;
	}
	

	@Override
	public void onDraw(Canvas canvas) {
		Paint redPaint=new Paint();
		redPaint.setColor(Color.RED);
		redPaint.setAntiAlias(true);
		// Red dot marking the anchor point textX/textY.
		canvas.drawCircle(textX,textY,12, redPaint);
					
		// Text is drawn at the bitmap's top-left and the bitmap is then placed with a rotation
		// about textX/textY.
		bitmap = drawText(emptyPhoto, text, 0, 0);
		matrix = buildMatrix(matrix, rotation, textX, textY);
		canvas.drawBitmap(bitmap, matrix, redPaint);
		
        
		// Frame inset by margin on every side; getCutWidth and getCutHeight report its inner size.
		paint.setColor(Color.RED);
		paint.setStrokeWidth(4);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(margin, margin, getWidth()-margin, getHeight()-margin, paint);	
	}
	
	protected Paint paint=new Paint();
	private int margin = 20;
	
	/**
	 * Paints emptyPhoto at the bitmap origin, then the text at a position clamped to the image
	 * area, or to the screen if the image reaches past it. Only the sizes of photo are read.
	 * Returns the shared textBitmap rather than a new bitmap.
	 */
	public Bitmap drawText(Bitmap photo, String text, float x,float y) {
		float imgWidth = photo.getWidth();
		float imgHeight = photo.getHeight();
		Paint textPaint=new Paint();
		textPaint.setColor(Color.RED);
		float textWidth=textPaint.measureText(text);
		canvas.drawBitmap(this.emptyPhoto,0,0, null);
		
		// Horizontal clamp: with origin 0, image width 300 and text width 120, x ends up in [0,
		// 180]. Screen bounds apply only when the image extends past the screen width.
		if (originX+imgWidth<screenWidth){
			if(x>=originX+imgWidth-textWidth){
				x=originX+imgWidth-textWidth;
			} else if (x<=originX) {
				 x=originX;
			}       
		} else{
			if(x>=screenWidth-textWidth){
	             x=screenWidth-textWidth;
	        }else if(x<=0){
	             x=0;
	        }
		}			
		if (originY+imgHeight<screenHeight){
			 // y is the text baseline; it is kept at least 10 px below the image top and no lower
			 // than the image bottom.
			 if (y>=originY+imgHeight){
				 y=originY+imgHeight;
			 } else if (y<=originY+10) {
				 y=originY+10;
			}
		}else{
			if(y>=screenHeight){
				y=screenHeight;
	        }else if(y<=0){
	             y=0;
	       }
		 }		
		canvas.drawText(text, x, y, textPaint);
		return textBitmap;
	}
	
	/**
	 * Writes the affine matrix [cos, -sin, dx; sin, cos, dy; 0, 0, 1] directly, so theta is in
	 * radians and the bitmap turns about its top-left corner, which lands at (dx, dy). Theta 0
	 * gives a pure translation.
	 */
	private Matrix buildMatrix(Matrix matrix, float theta, int dx, int dy) {
		matrix.reset();

		float sinTheta = (float) Math.sin(theta);
		float cosTheta = (float) Math.cos(theta);

		float[] values = new float[9];
		values[0] = cosTheta;
		values[1] = -sinTheta;
		values[2] = dx;

		values[3] = sinTheta;
		values[4] = cosTheta;
		values[5] = dy;

		values[6] = 0;
		values[7] = 0;
		values[8] = 1;

		matrix.setValues(values);

		return matrix;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Arrow keys move the anchor by 1 px and the center key adds one radian. Any other key
		// goes to View, and only handled keys trigger a redraw.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			textX--;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			textX++;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			textY--;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			textY++;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			rotation = rotation + 1;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		invalidate();
		return true;
	}

	

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN) {

			// Snapshot of the view's edges; the adjust methods edit these copies and handleTouch
			// applies them through layout.
			cropLeft = view.getLeft();
			cropRight = view.getRight();
			cropTop = view.getTop();
			cropBottom = view.getBottom();

			downRawY = (int) event.getRawY();
			downRawX = (int) event.getRawX();

			touchRegion = getTouchRegion(view, (int) event.getX(),
					(int) event.getY());

		}

		handleTouch(view, event, action);
		invalidate();
		// Returning false lets onTouchEvent receive the same event as well.
		return false;
	}

	@Override  
	public boolean onTouchEvent(MotionEvent event) {  
		  if (event.getAction() == MotionEvent.ACTION_DOWN) {
			  // A tap moves the text anchor to the finger; the raw coordinates seed the deltas for
			  // the next move.
			  textX=(int) event.getX();
			  textY=(int) event.getY();
			  lastRawX = (int) event.getRawX();
			  lastRawY = (int) event.getRawY();
			  invalidate();
		  }
		  else if(event.getAction() == MotionEvent.ACTION_MOVE){ 
		        int dx = (int) event.getRawX() - lastRawX;
		        int dy = (int) event.getRawY() - lastRawY;
		        // Replaces, rather than adds to, the rotation with the direction of the last step:
		        // moving straight down gives dx 0 and dy positive, so the angle is pi/2.
		        double angle = Math.atan2(dy, dx);
		        System.out.println("angle==" + angle);
		        rotation = (float) angle;
		        lastRawX = (int) event.getRawX();
		        lastRawY = (int) event.getRawY();
		        invalidate();
		  }
		  else if(event.getAction() == MotionEvent.ACTION_UP){  
			  lastRawX = (int) event.getRawX();
		      lastRawY = (int) event.getRawY();
			  invalidate();
		  }
		  return true;
	}

	protected void handleTouch(View view, MotionEvent event, int action) {
		switch (action) {
		
		case MotionEvent.ACTION_UP:
			// 0 matches no region case, so a move with no new down applies only the stored crop
			// edges.
			touchRegion = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			int rawX = (int) event.getRawX();
			int rawY = (int) event.getRawY();

			// Per-step deltas: downRaw advances to the current point at the end, so each move
			// applies only the motion since the previous one.
			int dx = rawX - downRawX;
			int dy = rawY - downRawY;

			switch (touchRegion) {
			case 17: // left-top corner
				adjustLeft(view, dx);
				adjustTop(view, dy);
				break;
			case 18: // right-top corner
				adjustRight(view, dx);
				adjustTop(view, dy);
				break;
			case 19: // left-bottom corner
				adjustLeft(view, dx);
				adjustBottom(view, dy);
				break;
			case 20: // right-bottom corner
				adjustRight(view, dx);
				adjustBottom(view, dy);
				break;
			case 21: // top edge
				adjustTop(view, dy);
				break;
			case 24: // right edge
				adjustRight(view, dx);
				break;
			case 22: // left edge
				adjustLeft(view, dx);
				break;
			case 23: // bottom edge
				adjustBottom(view, dy);
				break;
			case 25: // middle
				moveView(view, dx, dy);
				break;
			}

			// Edge and corner drags apply the adjusted crop edges; the middle region was already
			// laid out by moveView.
			if (touchRegion != 25)
				view.layout(cropLeft, cropTop, cropRight, cropBottom);

			downRawX = rawX;
			downRawY = rawY;
			break;
		default:
			break;
		}
	}

	/**
	 * Shifts all edges by the same delta, then clamps each side to within margin of the display
	 * while keeping the view's width and height.
	 */
	private void moveView(View view, int dx, int dy) {
		int newLeft = view.getLeft() + dx;
		int newTop = view.getTop() + dy;
		int newRight = view.getRight() + dx;
		int newBottom = view.getBottom() + dy;
		if (newLeft < -margin) {
			newLeft = -margin;
			newRight = newLeft + view.getWidth();
		}
		if (newRight > displayWidth + margin) {
			newRight = displayWidth + margin;
			newLeft = newRight - view.getWidth();
		}
		if (newTop < -margin) {
			newTop = -margin;
			newBottom = newTop + view.getHeight();
		}
		if (newBottom > displayHeight + margin) {
			newBottom = displayHeight + margin;
			newTop = newBottom - view.getHeight();
		}
		view.layout(newLeft, newTop, newRight, newBottom);
	}

	private void adjustTop(View view, int dy) {
		cropTop += dy;
		if (cropTop < -margin) {
			cropTop = -margin;
		}
		// Runs after the -margin clamp, so the 200 px minimum inner height wins: with cropBottom
		// 500 and margin 20, cropTop can be no greater than 260.
		if (cropBottom - cropTop - 2 * margin < 200) {
			cropTop = cropBottom - 2 * margin - 200;
		}
		
	}

	private void adjustBottom(View view, int dy) {
		cropBottom += dy;
		if (cropBottom > displayHeight + margin) {
			cropBottom = displayHeight + margin;
		}
		if (cropBottom - cropTop - 2 * margin < 200) {
			// Same 200 px minimum as adjustTop, met here by pushing the bottom edge down.
			cropBottom = cropTop + 200 + 2 * margin;
		}
		
	}

	private void adjustRight(View view, int dx) {
		cropRight += dx;
		if (cropRight > displayWidth + margin) {
			cropRight = displayWidth + margin;
		}
		if (cropRight - cropLeft - 2 * margin < 200) {
			// Keeps the inner width at least 200 px by pushing the right edge out.
			cropRight = cropLeft + 2 * margin + 200;
		}
		
	}

	private void adjustLeft(View view, int dx) {
		cropLeft += dx;
		if (cropLeft < -margin) {
			cropLeft = -margin;
		}
		if (cropRight - cropLeft - 2 * margin < 200) {
			// Keeps the inner width at least 200 px by pulling the left edge in.
			cropLeft = cropRight - 2 * margin - 200;
		}
	
	}

	/**
	 * x and y are view-local and are compared with the view's width and height. Regions are tested
	 * in order, so corners win over edges: a point within 40 px of both the left and top edges
	 * returns 17, not 22 or 21. Anything not near an edge returns 25.
	 */
	protected int getTouchRegion(View view, int x, int y) {
		int bandWidth = 40;

		int left = view.getLeft();
		int right = view.getRight();
		int bottom = view.getBottom();
		int top = view.getTop();

		if (x < bandWidth && y < bandWidth)
			return 17;
		else if (y < bandWidth && (right - left - x) < bandWidth)
			return 18;
		else if (x < bandWidth && (bottom - top - y) < bandWidth)
			return 19;
		else if ((right - left - x) < bandWidth && (bottom - top - y) < bandWidth)
			return 20;
		else if (x < bandWidth)
			return 22;
		else if (y < bandWidth)
			return 21;
		else if ((right - left - x) < bandWidth)
			return 24;
		else if ((bottom - top - y) < bandWidth)
			return 23;

		return 25;
	}

	/**
	 * Inner size of the margin-inset frame drawn in onDraw.
	 */
	public int getCutWidth() {
		return getWidth() - 2 * margin;
	}

	public int getCutHeight() {
		return getHeight() - 2 * margin;
	}


}
