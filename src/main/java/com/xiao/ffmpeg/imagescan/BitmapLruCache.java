/*
 * LruCache of bitmaps whose entry size is the bitmap's byte count from BitmapCache.sizeOf, so the
 * capacity given to the constructor is a byte budget, not an entry count.
 */
package com.xiao.ffmpeg.imagescan;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache
  extends LruCache<String, Bitmap>
{
  final BitmapCache cache;
  
  BitmapLruCache(BitmapCache cache, int cacheSize)
  {
    super(cacheSize);
    this.cache = cache;
  }
  
  @Override
protected int sizeOf(String key, Bitmap bitmap)
  {
    return bitmapSizeOf(key, bitmap);
  }
  
  protected final int bitmapSizeOf(String key, Bitmap bitmap)
  {
    return BitmapCache.sizeOf(bitmap);
  }
}
