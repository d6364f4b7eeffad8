/*
 * Keeps a playhead view's offset in step with a scrolling view. Each change and the final stop
 * copy the horizontal scroll into scrollOffset and trigger a redraw.
 */
package com.xiao.ffmpeg;

import android.view.View;

class PlayheadSeekListener implements PlayheadListener {
	final PlayheadView playheadView;

	PlayheadSeekListener(PlayheadView playheadView) {
		this.playheadView = playheadView;
	}

	@Override
	public void onChange(View view, int scrollX, int scrollY,
			boolean appScroll) {
		playheadView.scrollOffset = scrollX;
		playheadView.invalidate();
	}

	/**
	 * The scroll start needs no redraw, since the offset has not moved yet.
	 */
	@Override
	public void onStart(View view, int scrollX, int scrollY,
			boolean appScroll) {
	}

	@Override
	public void onStop(View view, int scrollX, int scrollY,
			boolean appScroll) {
		playheadView.scrollOffset = scrollX;
		playheadView.invalidate();
	}
}
