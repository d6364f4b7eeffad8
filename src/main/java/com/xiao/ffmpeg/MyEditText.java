/*
 * An EditText that shows a right-hand clear icon while it holds text and empties itself when a tap
 * lands near that icon. init attaches a ClearTextWatcher built around this view and sets the first
 * icon state. The overridden setCompoundDrawables keeps any non-null right drawable in clearIcon,
 * so after the icon is hidden with nulls it can be shown again.
 */
package com.xiao.ffmpeg;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyEditText extends EditText {
	public interface TextChangedListener
	{
		void onTextChanged(CharSequence text);
	}
	
	TextChangedListener textChangedListener;
	public void setOnTextChangedListener(TextChangedListener listener)
	{
		textChangedListener = listener;
	}

	public MyEditText(Context context) {
		super(context);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// By this point the super constructor has run, so any right drawable it applied has
		// already passed through the overridden setCompoundDrawables and been stored in clearIcon.
		updateClearIcon();
		this.addTextChangedListener(new ClearTextWatcher(MyEditText.this));
	}

	/**
	 * Empty text removes every compound drawable; otherwise only clearIcon is shown on the right,
	 * so left, top and bottom drawables are dropped either way.
	 */
	final void updateClearIcon() {
		if (getText().toString().length() == 0) {
			this.setCompoundDrawables(null, null, null, null);
		} else {
			this.setCompoundDrawables(null, null, clearIcon, null);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		clearIcon = null;
		bounds = null;
	}

	private Rect bounds;
	private Drawable clearIcon;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger-up of a touch is tested, and only once an icon has been stored.
		if (this.clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
			bounds = clearIcon.getBounds();
			int eventX = (int) event.getX();
			// Measures the tap's distance from (getWidth() - icon width - 10), and taps within 20
			// px either side clear the field. Example: width 500 and icon width 40 give an anchor
			// of 450, so a tap at 460 gives deltaX 10 and clears.
			int deltaX = eventX
					- (this.getWidth() - (bounds.width() + 10));
			// A tap counts when it lies within 20 px either side of getWidth() minus the icon
			// width minus 10, measured along x only.
			if (deltaX > -20 && deltaX < 20) {
				this.setText("");
				// Switching the action to CANCEL means the superclass gets a cancel instead of a
				// release for this tap.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		// A null right drawable, as passed when the icon is hidden, leaves clearIcon unchanged so
		// the icon can come back later.
		if (right != null) {
			this.clearIcon = right;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// The icon is refreshed only while the view holds focus; losing focus leaves the drawables
		// as they were.
		if (this.hasFocus()) {
			if (getText().toString().length() == 0) {
				this.setCompoundDrawables(null, null, null, null);
			} else {
				this.setCompoundDrawables(null, null, clearIcon, null);
			}
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

}
