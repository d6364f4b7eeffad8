/*
 * Grid tap handler that marks the tapped position as the selected item in the activity's
 * horizontal adapter; the row view and id are unused.
 */
package com.xiao.ffmpeg.imagescan;

import android.view.View;
import android.widget.AdapterView;

class PhotoGridClickListener
  implements AdapterView.OnItemClickListener
{
	final PhotoListActivity activity;
	  
	PhotoGridClickListener(PhotoListActivity activity)
	{
	    this.activity = activity;
	}
	  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.horizontalAdapter.setSelectedItem(position);
	}
}
