/*
 * Receives delete and list-change callbacks from a HorizontalListView for a PhotoListActivity;
 * both callbacks have empty bodies.
 */
package com.xiao.ffmpeg.imagescan;

import com.xiao.ffmpeg.HorizontalListView;

class PhotoListListener implements HorizontalListView.DeleteListener {
	final PhotoListActivity activity;

	PhotoListListener(PhotoListActivity activity) {
		this.activity = activity;
	}

	public void onListChanged() {
		
	}

	public void onItemDeleted(int position, String selectedImagePath) {
		
	}

	}
