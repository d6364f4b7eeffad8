/*
 * A horizontal strip of color cells, read from a resource array, from which the user picks by
 * dragging a finger. onSizeChanged splits the width left after a popup-width inset into equal
 * cells and sizes the nine-patch background, and onDraw paints one diamond per color across the
 * strip. During a drag, the finger x maps to a cell index and a small popup swatch appears above
 * the strip. Lifting the finger reports the last previewed index to the listener and resets the
 * selection.
 */
package com.xiao.ffmpeg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.xiao.util.DensityUtil;

public class ColorPickerView extends View {
	/**
	 * Stays null in the layout editor; then onDraw only fills the view gray, onSizeChanged skips
	 * sizing and showPreview does nothing.
	 */
	private TypedArray colors = null;
	private Paint paint;
	/**
	 * -1 means no cell has been previewed in the current gesture.
	 */
	private int selectedIndex = -1;
	private int cellWidth = 0;
	private int cellHeight = 0;
	
	/**
	 * The view height minus 1dp, set in onSizeChanged; showPreview uses it to lift the popup above
	 * the strip.
	 */
	private int bottomOffset = 0;
	

	private Rect bounds = new Rect(0, 0, 0, 0);
	private RectF rect = new RectF(bounds);
	private final int edgePadding = DensityUtil.dpToPx(7.0F);

	private PopupWindow popup = null;
	private View previewView = null;
	private int popupWidth = DensityUtil.dpToPx(36.0F);
	private int popupHeight = DensityUtil.dpToPx(42.0F);

	private ColorSelectListener listener = null;

	private NinePatchDrawable background = null;

	public ColorPickerView(Context context) {
		super(context);
		init();
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		// Skipped when isInEditMode is true, which leaves colors null.
		if (colors == null && !isInEditMode()) {
			colors = getContext().getResources().obtainTypedArray(
					R.array.img_text_colors);
		}

		background = (NinePatchDrawable) getContext().getResources().getDrawable(
					R.drawable.text_color_foreground);
	}

	private void showPreview(int idx, int x, int y) {

		if (colors != null && idx < colors.length() && idx >=0) {

			// The popup and its swatch view are created on the first valid index and reused by
			// every later gesture.
			if (popup == null) {
				View view = inflate(getContext(),
						R.layout.img_text_color_preview, null);
				previewView = view.findViewById(R.id.view_preview_color);
				popup = new PopupWindow(view, popupWidth, popupHeight);
			}

			// The swatch is only repainted when the finger enters a different cell.
			if (idx != selectedIndex) {
				previewView.setBackgroundColor(this.colorAt(idx));
				selectedIndex = idx;
			}

			// Centers the popup on the finger: finger x 100 with a 72px popup gives x 64. A
			// negative result leaves the popup where it is, but selectedIndex has already been
			// updated.
			x= x-(popupWidth>>1);
			if(x>=0){
			     if (popup.isShowing()) {
				      // showAsDropDown places the popup below the anchor, so the negative y offset
				      // of bottomOffset plus the popup height moves it above the strip.
				      popup.update(this, x, -(bottomOffset + popupHeight), popupWidth, popupHeight);
			     } else {
				      popup.showAsDropDown(this, x, -(bottomOffset + popupHeight));
			     }
			}
		}
	}

	/**
	 * Returns 0 when the index is out of range or no colors are loaded.
	 */
	public int colorAt(int idx) {

		if (colors != null && idx > -1 && idx < colors.length()) {
			return colors.getColor(idx, 0);
		}

		return 0;
	}

	public ColorSelectListener getListener() {
		return listener;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		if (colors != null) {
			// Drawing starts half a popup width from the left, the same inset onTouchEvent
			// subtracts when mapping x to a cell index.
			rect.left=(popupWidth>>1);
			rect.right=rect.left+cellWidth+edgePadding;

			final int firstColor=colors.getColor(0, 0);
			if (firstColor != 0){
				paint.setColor(firstColor);
			}
			
			final int length=colors.length();
			int color;
			bounds.left=(int) rect.left;
			
			Path diamond;
			for (int i = 0; i < length; i++) {
			    // Each diamond is two cells wide, but the left edge advances by only one cell, so
			    // neighbouring diamonds overlap by half.
			    diamond=createArrowPath(rect.left,rect.top);
				
			    color=colors.getColor(i, 0);
				      rect.right=rect.left+cellWidth;
				      paint.setColor(color);
				      canvas.drawPath(diamond, paint);
				      rect.left+=cellWidth;
			}

			canvas.save();
			canvas.restore();
			// The nine-patch is drawn last, over the diamonds, within the bounds set in
			// onSizeChanged.
			background.draw(canvas);
		} else {
			canvas.drawColor(Color.GRAY);
		}
	}
	
	// Diamond two cells wide, starting at its top corner
	public Path createArrowPath(float left,float top){		  
		  float width = cellWidth * 2;
		  float height = cellHeight;
		  Path path = new Path();
		  path.moveTo(left+width/2, top);
		  path.lineTo(left, top+height/2);
		  path.lineTo(left+width/2, top+height);
		  path.lineTo(left+width, top+height/2);
		  path.lineTo(left+width/2, top);
		  path.close();
		  return path;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (colors != null) {
			int length = colors.length();
			
		    // Integer division: w 700, popupWidth 72 and 10 colors give cellWidth 62, with 8px
		    // left unused.
		    cellWidth=(w-popupWidth)/length;
			cellHeight = h;

			bottomOffset=h-DensityUtil.dpToPx(1.0F);
			bounds.left=(popupWidth>>1)-DensityUtil.dpToPx(1.0F);
			// Spans every cell plus one more, which covers the right half of the last
			// two-cell-wide diamond, and 2dp of slack around the 1dp left shift.
			bounds.right=bounds.left+(length*cellWidth)+DensityUtil.dpToPx(2.0F)+cellWidth;
			bounds.bottom = h;
			background.setBounds(bounds);
			background.setDither(true);
			rect.bottom=bottomOffset;
			bounds.bottom = bottomOffset;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		default:
			// Every action other than UP and CANCEL is handled as a drag; the index is the finger x
			// minus the left inset, divided by the cell width.
			this.showPreview((int)((event.getX()-(popupWidth>>1))/cellWidth), (int)event.getX(),(int) event.getY());
			break;
		case MotionEvent.ACTION_UP:

			// Dismissing keeps the popup object, so the next gesture reuses it.
			if (popup != null) {
				popup.dismiss();
			}

			// selectedIndex keeps the last cell previewed in this gesture, so a tap that never hit
			// a cell reports nothing.
			if (listener != null && selectedIndex > -1) {
				listener.onColorSelected(this, selectedIndex);
			}
			selectedIndex = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (popup != null) {
				popup.dismiss();
			}
			selectedIndex = -1;
			break;
		}

		return true;
	}
	
	

	public void setListener(ColorSelectListener listener) {
		this.listener = listener;
	}
	
	
}
