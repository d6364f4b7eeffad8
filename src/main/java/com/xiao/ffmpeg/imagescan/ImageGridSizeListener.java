/*
 * Copies each measured cell size into the adapter's shared itemSize, which getView passes as the
 * requested bitmap size.
 */
package com.xiao.ffmpeg.imagescan;

class ImageGridSizeListener implements MyImageView.OnMeasureListener{
	final ImageGridAdapter adapter;
	ImageGridSizeListener(ImageGridAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onMeasured(int width, int height) {
		adapter.itemSize.set(width, height);
	}

}
