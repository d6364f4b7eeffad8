/*
 * Turns the image shown in TestActivity1 to grayscale. The drawable is copied into a bitmap, its
 * pixels are read into an int array, ImageUtilEngine.toGray converts them, and a new ARGB_8888
 * bitmap of the same size replaces the image.
 */
package com.xiao.ffmpeg;

import android.graphics.Bitmap;
import android.view.View;

import com.xiao.util.BitmapUtil;
import com.xiao.util.ImageUtilEngine;

class GrayscaleClickListener implements View.OnClickListener {
  final TestActivity1 activity;

  GrayscaleClickListener(TestActivity1 activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    System.out.println("特效");
    Bitmap bitmap = BitmapUtil.drawableToBitmap(this.activity.imageView.getDrawable());
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // One int per pixel is needed, so a 100 by 50 image takes 5000 entries; with stride equal to
    // width, the rows are stored back to back.
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    Bitmap grayBitmap = Bitmap.createBitmap(ImageUtilEngine.toGray(pixels, width, height), width, height, Bitmap.Config.ARGB_8888);
    this.activity.imageView.setImageBitmap(grayBitmap);
  }
}
