/*
 * Builds a directory named dirName under the same storage-dependent cache base as DiskCache, using
 * identical mounted, API-level and removable-storage checks, then takes the DiskCache singleton.
 */
package com.xiao.ffmpeg.imagescan;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class DiskCacheHolder {

	DiskCache diskCache;

	public DiskCacheHolder(Context context, String dirName) {
		// Sdcard part:
		String cachePath;
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState())) {
			if (Build.VERSION.SDK_INT < 8) {
				cachePath = android.os.Environment.getExternalStorageDirectory()
						.getPath() + "/Android/data/" + context.getPackageName()
						+ "/cache/";
				cachePath = new File(cachePath).getPath();
			} else {
				File extCacheDir = context.getExternalCacheDir();
				if (extCacheDir == null) {
					extCacheDir = context.getCacheDir();
				}
				cachePath = extCacheDir.getPath();
			}
		} else {
			if (Build.VERSION.SDK_INT >= 9) {
				if (Environment.isExternalStorageRemovable()) {
					cachePath = context.getCacheDir().getPath();
				} else {
					File extCacheDir = context.getExternalCacheDir();
					if (extCacheDir == null) {
						extCacheDir = context.getCacheDir();
					}
					cachePath = extCacheDir.getPath();
				}
			} else {
				cachePath = context.getCacheDir().getPath();
			}
		}
		File dir = new File(cachePath + File.separator + dirName);
		if (!dir.exists())
			dir.mkdirs();
		// The singleton keeps its own thumbCache directory, so dirName only affects the directory
		// created above, not where DiskCache writes.
		diskCache = DiskCache.getInstance(context);
	}
}
