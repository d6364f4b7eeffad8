package com.xiao.ffmpeg;

import android.view.View;

/**
 * Moves the playhead to the reported position on drag and on release, redrawing each time;
 * starting a drag changes nothing.
 */
class PlayheadSeekListener implements PlayheadListener {
	final PlayheadView playheadView;

	PlayheadSeekListener(PlayheadView playheadView) {
		this.playheadView = playheadView;
	}

	@Override
	public void onChange(View paramView, int paramInt1, int paramInt2,
			boolean paramBoolean) {
		playheadView.scrollOffset = paramInt1;
		playheadView.invalidate();
	}

	@Override
	public void onStart(View paramView, int paramInt1, int paramInt2,
			boolean paramBoolean) {
	}

	@Override
	public void onStop(View paramView, int paramInt1, int paramInt2,
			boolean paramBoolean) {
		playheadView.scrollOffset = paramInt1;
		playheadView.invalidate();
	}
}
