/*
 * Click handler that leaves the photo list for the effect selection screen, starting
 * EffectActivity and finishing PhotoListActivity so back navigation does not return to it.
 */
package com.xiao.ffmpeg.imagescan;

import android.content.Intent;
import android.view.View;

import com.xiao.ffmpeg.EffectActivity;

class OpenEffectListener
  implements View.OnClickListener
{
	final PhotoListActivity activity;
	  
	OpenEffectListener(PhotoListActivity activity)
	{
	    this.activity = activity;
	}
	  
	public void onClick(View v) 
	{
		Intent intent = new Intent(this.activity, EffectActivity.class);
		activity.startActivity(intent);//进入效果选择界面
		activity.finish();//关闭当前图片列表界面
	}
}
