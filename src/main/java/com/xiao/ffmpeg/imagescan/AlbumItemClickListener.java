/*
 * Opens the photo list for a tapped album: the tapped album's name keys into the activity's
 * grouped image map, and that group's list goes to PhotoListActivity as a parcelable extra before
 * the album screen closes.
 */
package com.xiao.ffmpeg.imagescan;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

class AlbumItemClickListener
  implements AdapterView.OnItemClickListener
{
	final AlbumActivity activity;
	  
	AlbumItemClickListener(AlbumActivity activity)
	{
	    this.activity = activity;
	}
	  
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//获得所选的位置分组的key值，找到对应同一分组下的图片列表
	    String groupName = activity.albums.get(position).getName();
	    List<ThumbImageItem> groupImageList = activity.groupedImages.get(groupName);
	    
	    Intent intent = new Intent(this.activity, PhotoListActivity.class);
	    // The cast needs the map to hold ArrayList values, which AlbumLoadTask creates.
	    intent.putParcelableArrayListExtra("data", (ArrayList<ThumbImageItem>) groupImageList);
	    activity.startActivity(intent);
	    // Clearing removes the map's entries only; the list already placed in the intent stays
	    // intact.
	    activity.groupedImages.clear();
	    activity.finish();
	}
}
