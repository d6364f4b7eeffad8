/*
 * Click handler that hides the activity's photo button, starts AlbumActivity and finishes the
 * photo list screen, so only the album list remains.
 */
package com.xiao.ffmpeg.imagescan;

import android.content.Intent;
import android.view.View;

class OpenAlbumListener
  implements View.OnClickListener
{
	final PhotoListActivity activity;
	  
	OpenAlbumListener(PhotoListActivity activity)
	{
	    this.activity = activity;
	}
	  
	public void onClick(View v) 
	{
		activity.photoButton.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(this.activity, AlbumActivity.class);
		activity.startActivity(intent);//进入相册列表界面
		activity.finish();//关闭当前图片列表界面
	}
}
