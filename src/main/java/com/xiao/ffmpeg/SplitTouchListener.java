package com.xiao.ffmpeg;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the split button; it consumes nothing, so the tap goes on to
 * SplitClickListener.
 */
class SplitTouchListener implements View.OnTouchListener {
	final HorizontalListView list;

	SplitTouchListener(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false also lets the button handle the touch itself, showing its pressed state.
		return false;
	}
}
