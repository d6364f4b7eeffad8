package com.xiao.ffmpeg;

/**
 * Lays the HorizontalListView out again; posted while a fling runs, each pass takes the
 * scroller's next position.
 */
class LayoutUpdater implements Runnable {
	final HorizontalListView list;

	LayoutUpdater(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public void run() {
		// Posted from any thread, this runs on the UI thread, where layout must be requested.
		list.requestLayout();
	}
}
