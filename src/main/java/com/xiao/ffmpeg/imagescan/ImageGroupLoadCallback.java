/*
 * Applies a late-loaded bitmap to the group grid view whose tag equals the path; if that cell now
 * shows another group, nothing happens.
 */
package com.xiao.ffmpeg.imagescan;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageGroupLoadCallback implements BitmapLoader.LoadCallback{

	final ImageGroupAdapter adapter;
	
	ImageGroupLoadCallback(ImageGroupAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String path) {
		ImageView image = adapter.gridView.findViewWithTag(path);
        if(bitmap!=null&&image!=null){
        	image.setImageBitmap(bitmap);
        }
	}

}
