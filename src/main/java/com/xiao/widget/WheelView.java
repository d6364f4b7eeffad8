package com.xiao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The current item sits in the marked middle row; dragging moves
 * the items under the finger and makes the one nearest the middle current, a fling moves on by
 * its speed. Every change of the current item, also by setCurrentItem, is reported to each
 * changing listener with the old and new index.
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private final List<WheelChangedListener> changingListeners = new ArrayList<WheelChangedListener>();

	private Paint itemPaint;
	private Paint currentPaint;
	private Paint markPaint;
	private GestureDetector gestureDetector;

	private float lastY;
	/** Pixels the items are drawn off their rows while dragging, within half an item. */
	private float dragOffset;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.GRAY);
		currentPaint = new Paint(itemPaint);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
		markPaint = new Paint();
		markPaint.setColor(0x6633B5E5);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down is needed for the detector to see the rest of the gesture and
				// report flings.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Moves on as far as the fling would carry the items in 0.15 s; a downward fling
				// brings earlier items into the middle.
				int steps = Math.round(-velocityY * 0.15f / getItemHeight());
				// adapter is set here: touches without one never reach the detector.
				int target = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + steps));
				// Cleared so the target row lands exactly in the middle.
				dragOffset = 0;
				setCurrentItem(target);
				invalidate();
				return true;
			}
		});
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(WheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Makes the item at index current; when that differs from the current one, every changing
	 * listener is told the old and new index.
	 */
	public void setCurrentItem(int index) {
		// The same index notifies nobody and does not redraw.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		// Updated before the listeners run, so they see the new index on the view.
		currentItem = index;
		for (WheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	/** A row is twice the text size when the view has no height yet, else a share of it. */
	private int getItemHeight() {
		if (getHeight() > 0) {
			// Integer division: 310 px over 5 rows gives 62, leaving 0 px over.
			return getHeight() / visibleItems;
		}
		// Same row height onMeasure asks for.
		return (int) (itemPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				textWidth = Math.max(textWidth, currentPaint.measureText(adapter.getItem(i)));
			}
		}
		// Measured with the bold paint, the widest, plus one text size of margin on each side.
		int width = (int) (textWidth + currentPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
		// Rows of twice the text size: 16 sp at density 2 gives 32 px text, 64 px rows, 320 px for
		// 5 items.
		int height = (int) (itemPaint.getTextSize() * 2) * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float middle = getHeight() / 2.0f;
		canvas.drawRect(0, middle - itemHeight / 2.0f, getWidth(), middle + itemHeight / 2.0f, markPaint);
		if (adapter == null) {
			return;
		}
		Paint.FontMetrics metrics = itemPaint.getFontMetrics();
		// ascent is negative; this shift centres the glyphs on the row middle.
		float baselineShift = -(metrics.ascent + metrics.descent) / 2.0f;
		float x = getWidth() / 2.0f;
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			float rowMiddle = middle + (i - currentItem) * itemHeight + dragOffset;
			// Rows more than one item beyond either edge are not drawn.
			if (rowMiddle < -itemHeight || rowMiddle > getHeight() + itemHeight) {
				continue;
			}
			canvas.drawText(adapter.getItem(i), x, rowMiddle + baselineShift, i == currentItem ? currentPaint : itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE: {
				int itemHeight = getItemHeight();
				// Positive when the finger moves down.
				dragOffset += event.getY() - lastY;
				lastY = event.getY();
				// Past half a row the neighbour is nearer the middle and becomes current.
				while (dragOffset > itemHeight / 2.0f && currentItem > 0) {
					dragOffset -= itemHeight;
					setCurrentItem(currentItem - 1);
				}
				while (dragOffset < -itemHeight / 2.0f && currentItem < adapter.getItemsCount() - 1) {
					dragOffset += itemHeight;
					setCurrentItem(currentItem + 1);
				}
				// At either end the items follow the finger no further than half a row.
				dragOffset = Math.max(-itemHeight / 2.0f, Math.min(itemHeight / 2.0f, dragOffset));
				invalidate();
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release the items jump back onto their rows without animation.
				dragOffset = 0;
				invalidate();
				break;
			default:
				break;
		}
		// Fed after the switch: on a fling the up has already cleared dragOffset and onFling
		// starts from the row the drag chose.
		gestureDetector.onTouchEvent(event);
		// All events are consumed while an adapter is set.
		return true;
	}
}
