/*
 * Ignores measured sizes, since ImageGroupAdapter requests fixed quarter-screen thumbnails.
 */
package com.xiao.ffmpeg.imagescan;

class ImageGroupSizeListener implements MyImageView.OnMeasureListener{
	final ImageGroupAdapter adapter;
	ImageGroupSizeListener(ImageGroupAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onMeasured(int width, int height) {
		
	}

}
