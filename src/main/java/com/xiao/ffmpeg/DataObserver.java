package com.xiao.ffmpeg;

import android.database.DataSetObserver;

/**
 * Watches the HorizontalListView's adapter. A change makes the list rebuild its cells from the
 * adapter at the same scroll position; an invalidation resets the list to the start.
 */
class DataObserver extends DataSetObserver {
	final HorizontalListView list;

	DataObserver(HorizontalListView list) {
		this.list = list;
	}

	/**
	 * The layout is posted, since clips are replaced from worker threads (EffectFilterTask) and
	 * only the UI thread may lay views out.
	 */
	@Override
	public void onChanged() {
		// dataChanged is set under the list's lock, the same lock onScroll takes for scrollX.
		synchronized (list) {
			list.dataChanged = true;
		}
		// postInvalidate may be called off the UI thread, where invalidate may not.
		list.postInvalidate();
		list.post(new LayoutUpdater(list));
	}

	@Override
	public void onInvalidated() {
		// Unlike onChanged, this lays out and invalidates directly, so it has to run on the UI
		// thread.
		list.resetView();
		list.invalidate();
	}
}
