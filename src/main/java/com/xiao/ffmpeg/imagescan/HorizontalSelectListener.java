package com.xiao.ffmpeg.imagescan;

import com.xiao.ffmpeg.HorizontalListView;

class HorizontalSelectListener
  implements HorizontalListView.DateChangeListener
{
	final PhotoListActivity activity;
	  
	HorizontalSelectListener(PhotoListActivity activity)
	{
	    this.activity = activity;
	}
	  
	/**
	 * The index of the chosen date entry is passed straight to horizontalAdapter.setSelectedItem.
	 * dateStr is ignored.
	 */
	public void onDateChanged(int index, String dateStr) {
		this.activity.horizontalAdapter.setSelectedItem(index);
	}
}
