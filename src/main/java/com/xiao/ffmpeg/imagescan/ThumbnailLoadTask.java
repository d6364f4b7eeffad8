package com.xiao.ffmpeg.imagescan;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads one thumbnail for a LoadableImageView: from the loader's cache (memory, then disk) or
 * decoded from the file and stored in that cache. The result is shown only if the view still
 * belongs to this task and the task was not cancelled.
 */
public class ThumbnailLoadTask extends AsyncTask<Object, Void, Bitmap> {

	final ThumbImageLoader loader;
	final ThumbImageItem item;
	/** Weak, so a task does not keep a recycled view alive. */
	private final WeakReference<LoadableImageView> viewRef;
	final int size;

	public ThumbnailLoadTask(ThumbImageLoader loader, ThumbImageItem item,
			LoadableImageView view, int size) {
		this.loader = loader;
		this.item = item;
		this.viewRef = new WeakReference<LoadableImageView>(view);
		this.size = size;
	}

	public String getImagePath() {
		return item == null ? null : item.getPath();
	}

	/**
	 * Stops the result from being shown; a decode already running still finishes and fills the
	 * cache.
	 */
	public void cancelLoading() {
		cancel(false);
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		String path = item.getPath();
		String key = ThumbImageLoader.buildCacheKey(path, size);
		BitmapCache cache = loader.diskCache;
		Bitmap bitmap = null;
		// Without a cache every load decodes the file again and nothing is stored.
		if (cache != null) {
			bitmap = cache.getFromMemory(key);
			if (bitmap == null) {
				bitmap = cache.getFromDisk(key);
				if (bitmap != null) {
					// A disk hit is copied into memory so the next request for this key skips the
					// disk.
					cache.putMemory(key, bitmap);
				}
			}
		}
		if (bitmap == null) {
			bitmap = ImageDecoder.loadScaledBitmap(loader.context, path,
					item.getOrientation(), size, size);
			if (bitmap != null && cache != null) {
				cache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		LoadableImageView view = viewRef.get();
		// A recycled view may already belong to a newer task; drawing this older result would show
		// another file's thumbnail.
		if (isCancelled() || view == null || bitmap == null
				|| view.getLoaderTask() != this) {
			return;
		}
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setImageBitmapWithAlphaAni(bitmap);
	}
}
