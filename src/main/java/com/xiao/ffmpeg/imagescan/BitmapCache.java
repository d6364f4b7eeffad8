/*
 * Two-tier bitmap cache keyed by URL: a size-bounded in-memory LruCache and an optional disk
 * cache, each built only when the CacheConfig enables it. put writes to both tiers, putMemory to
 * memory only, and the getters return null for any tier that is absent. evictAll and recycleAll
 * act on the memory tier alone, so they need memory caching enabled.
 */
package com.xiao.ffmpeg.imagescan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

public class BitmapCache
{
  private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
  private DiskCacheHolder diskCache;
  private LruCache<String, Bitmap> memoryCache;
  
  private BitmapCache(Context context, CacheConfig cacheConfig)
  {
    if (cacheConfig.diskCacheEnabled)
    {
      this.diskCache = new DiskCacheHolder(context, cacheConfig.uniqueName);
      // With debugging on, the disk cache is wiped when the cache is built, so every run starts
      // empty.
      if ((cacheConfig.debugEnabled) && (this.diskCache.diskCache != null)) {
        this.diskCache.diskCache.clear();
      }
    }
    if (cacheConfig.memoryCacheEnabled) {
      this.memoryCache = new BitmapLruCache(this, cacheConfig.memCacheSize);
    }
  }
  
  public static BitmapCache create(Context context, CacheConfig cacheConfig)
  {
    return new BitmapCache(context, cacheConfig);
  }
  
  public static BitmapCache create(Context context, String diskCacheUniqueName)
  {
    return create(context, new CacheConfig(diskCacheUniqueName));
  }
  
  /**
   * Bytes a bitmap uses, e.g. a 100x100 ARGB_8888 bitmap has 400 row bytes and gives 40000; below
   * API 12 this is computed from row bytes times height.
   */
  public static int sizeOf(Bitmap bitmap)
  {
    if (Build.VERSION.SDK_INT >= 12) {
      return bitmap.getByteCount();
    }
    return bitmap.getRowBytes() * bitmap.getHeight();
  }
  
  static Bitmap.CompressFormat getCompressFormat()
  {
    return compressFormat;
  }
  
  public void put(String url, Bitmap bitmap)
  {
    if ((url != null) && (bitmap != null))
    {
      // A key already present keeps its first bitmap; a second put with another bitmap for the
      // same URL is ignored in either tier.
      if (null != this.memoryCache && this.memoryCache.get(url) == null) {
        this.memoryCache.put(url, bitmap);
      }
      if (null != this.diskCache && this.diskCache.diskCache != null && !this.diskCache.diskCache.contains(url)) {
        this.diskCache.diskCache.put(url, bitmap);
      }
    }
  }
  
  public final void putMemory(String url, Bitmap bitmap)
  {
    if ((url != null) && (bitmap != null)) {
      if (null != this.memoryCache && this.memoryCache.get(url) == null) {
        this.memoryCache.put(url, bitmap);
      }
    }
  }
  
  public Bitmap getFromMemory(String url)
  {
    Bitmap bitmap;
    if (null == this.memoryCache) {
      bitmap = null;
    } else {
      bitmap = this.memoryCache.get(url);
    }
    return bitmap;
  }
  
  public Bitmap getFromDisk(String url)
  {
    Bitmap bitmap;
    if (this.diskCache == null) {
      bitmap = null;
    } else if (this.diskCache.diskCache == null) {
      bitmap = null;
    } else {
      bitmap = this.diskCache.diskCache.get(url);
    }
    return bitmap;
  }
  
  public void evictAll()
  {
	System.out.println("nQ()--lruCache.evictAll()");
    this.memoryCache.evictAll();
  }
  
  public void recycleAll()
  {
	System.out.println("nR()--lruCache.evictAll()");
    // Iterating a snapshot copy leaves the cache free to be cleared afterwards; each live bitmap
    // is recycled before eviction.
    for (Bitmap bitmap : this.memoryCache.snapshot().values())
    {
      if ((bitmap != null) && (!bitmap.isRecycled())) {
        bitmap.recycle();
      }
    }
    this.memoryCache.evictAll();
  }
}
