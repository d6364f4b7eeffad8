/*
 * Shows a late-loaded bitmap in whichever grid view still carries its path as tag; a null bitmap
 * or no matching view does nothing.
 */
package com.xiao.ffmpeg.imagescan;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageGridLoadCallback implements BitmapLoader.LoadCallback {

	final ImageGridAdapter adapter;

	ImageGridLoadCallback(ImageGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String path) {
		ImageView image = adapter.gridView.findViewWithTag(path);
		if (bitmap != null && image != null) {
			image.setImageBitmap(bitmap);
		}
	}

}
