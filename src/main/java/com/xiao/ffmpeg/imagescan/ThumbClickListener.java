/*
 * Receives taps and long presses on a thumbnail with its item.
 */
package com.xiao.ffmpeg.imagescan;

import android.view.View;

public interface ThumbClickListener {

	public void onItemClick(View view, ThumbImageItem item);
	public void onItemLongClick(View view, ThumbImageItem item);

}
