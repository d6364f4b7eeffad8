package com.xiao.ffmpeg.imagescan;

import com.xiao.ffmpeg.HorizontalListView;

class HorizontalSelectListener
  implements HorizontalListView.SelectionMoveListener
{
	final PhotoListActivity activity;
	  
	HorizontalSelectListener(PhotoListActivity activity)
	{
	    this.activity = activity;
	}
	  
	/**
	 * The index of the moved selection is passed straight to horizontalAdapter.setSelectedItem.
	 * name is ignored.
	 */
	public void onSelectionMoved(int index, String name) {
		this.activity.horizontalAdapter.setSelectedItem(index);
	}
}
