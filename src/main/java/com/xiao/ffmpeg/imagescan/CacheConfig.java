package com.xiao.ffmpeg.imagescan;

import android.graphics.Bitmap;

/**
 * Settings for one bitmap cache; the constructor fills in the defaults.
 */
public class CacheConfig {

	/**
	 * Default memory cache size in bytes
	 */
	public int memCacheSize;
	/**
	 * Default disk cache size in bytes
	 */
	public int diskCacheSize;
	/**
	 * Compression format
	 */
	public Bitmap.CompressFormat compressFormat;
	/**
	 * Compression quality
	 */
	public int quality;
	/**
	 * Whether to use memory cache
	 */
	public boolean memoryCacheEnabled;
	/**
	 * Whether to use disk cache
	 */
	public boolean diskCacheEnabled;
	/**
	 * Whether to open the debug information
	 */
	public boolean debugEnabled;
	/**
	 * Cache unique identifier name
	 */
	public String uniqueName;

	public CacheConfig(String uniqueName) {
		// Defaults: 4 MiB in memory, 20 MiB on disk, quality 70.
		this.memCacheSize = 1024 * 1024 * 4;
		this.diskCacheSize = 1024 * 1024 * 20;
		this.compressFormat = BitmapCache.getCompressFormat();
		this.quality = 70;
		this.memoryCacheEnabled = true;
		this.diskCacheEnabled = true;
		this.debugEnabled = false;
		// A null name has no directory to store under, so disk caching is switched off.
		if (uniqueName == null) {
			diskCacheEnabled = false;
		}
		this.uniqueName = uniqueName;
	}

}
