/*
 * Shows thumbnails in LoadableImageView items. display first checks for an existing task on the
 * same path, then either serves a memory-cached bitmap keyed by path and size or starts a
 * ThumbnailLoadTask. The view keeps that task so a later display call can cancel it.
 */
package com.xiao.ffmpeg.imagescan;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.xiao.ffmpeg.R;

import java.math.BigInteger;

public class ThumbImageLoader {

	Context context;
	ContentResolver resolver;
	public BitmapCache diskCache;
	BitmapFactory.Options decodeOptions;

	public ThumbImageLoader(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
		diskCache = BitmapCache.create(context, "thumbCache");
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		decodeOptions.inDither = true;
	}

	/**
	 * Returns false only when the attached task already loads this path, so display leaves it
	 * running; a task for another path is cancelled.
	 */
	private static boolean cancelStaleTask(String path, LoadableImageView view) {
		ThumbnailLoadTask oldTask = view.getLoaderTask();
		if (oldTask != null) {
			String oldPath = oldTask.getImagePath();
			if (oldPath == null || !oldPath.equals(path)) {
				oldTask.cancelLoading();
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * The key is the MD5 of path_size, read as a signed number, made nonnegative and written in
	 * base 36, so each size of one path gets its own key.
	 */
	static String buildCacheKey(String url, int size) {
		String keySrc = new StringBuilder().append(url).append("_")
				.append(String.valueOf(size)).toString();
		return new BigInteger(Md5Util.md5(keySrc.getBytes())).abs().toString(
				36);
	}

	public boolean display(ThumbImageItem item, LoadableImageView view, int size) {
		if (item == null||view == null) {
			return false;
		}
		if (!cancelStaleTask(item.getPath(), view)) {
			return false;
		}
		view.setItem(item);
		// Any task still attached is cancelled and detached, so the view only holds the task
		// created below.
		ThumbnailLoadTask task = view.getLoaderTask();
		if (task != null) {
			task.cancelLoading();
		}
		view.setLoaderTask(null);
		if (item.isChecked()) {
			view.setScaleType(ImageView.ScaleType.CENTER);
			view.setImageResource(R.drawable.nopic_2);
		} else if (diskCache != null) {
			Bitmap bitmap = diskCache.getFromMemory(buildCacheKey(item.getPath(), size));
			if (bitmap != null) {
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setImageBitmap(bitmap);
			} else {
				task = new ThumbnailLoadTask(this, item, view, size);
				view.setLoaderTask(task);
				// Clears the old picture while loading so a recycled view does not show another
				// item.
				view.setImageBitmap(null);
				try {
					task.execute(new Object[] { new Void[0] });
				} catch (Exception e) {
					return false;
				}
			}
		} else {
			task = new ThumbnailLoadTask(this, item, view, size);
			view.setLoaderTask(task);
			view.setImageBitmap(null);
			try {
				task.execute(new Object[] { new Void[0] });
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	public void clearCache() {
		if (diskCache != null) {
			diskCache.recycleAll();
		}
	}

	public void flushCache() {
		if (diskCache != null) {
			diskCache.evictAll();
		}
	}
}
