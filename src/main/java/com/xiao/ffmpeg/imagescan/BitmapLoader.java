package com.xiao.ffmpeg.imagescan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * Loads pictures from files for the image grids. A cached bitmap is returned at once; otherwise a
 * background decode starts, and its result is cached and handed to the callback on the main
 * thread.
 */
public class BitmapLoader {

	public interface LoadCallback {
		void onBitmapLoaded(Bitmap bitmap, String path);
	}

	private static BitmapLoader instance;

	/** Bitmaps by path, bounded by their bytes to an eighth of the heap limit. */
	final LruCache<String, Bitmap> memoryCache;

	private BitmapLoader() {
		// Bytes: for example, a 256 MB heap limit gives a 32 MB cache.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new BitmapSizeCache(cacheSize);
	}

	public static synchronized BitmapLoader getInstance() {
		if (instance == null) {
			instance = new BitmapLoader();
		}
		return instance;
	}

	/**
	 * Returns the cached bitmap of path, or null after starting a background decode at about size
	 * (0x0 means the picture's own size, scaled down to fit memory) that caches the result and
	 * hands it to callback on the main thread.
	 */
	public Bitmap loadBitmap(String path, Point size, LoadCallback callback) {
		Bitmap bitmap = memoryCache.get(path);
		// A recycled bitmap left in the cache counts as a miss and is decoded again.
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		// The size is read now, since the caller's Point may change while the task waits.
		new DecodeTask(this, path, size.x, size.y, callback).execute();
		return null;
	}

	/**
	 * Decodes the file at path with a power-of-two sample size that keeps it at least width x
	 * height, or, for a 0x0 size, keeps its pixels within an eighth of the heap limit.
	 */
	static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A file that can't be read gives a size of 0 or less and returns null, so nothing is
		// cached.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sampleSize * 2) >= width
					&& options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
		} else {
			// An eighth of the heap at 4 bytes a pixel. For example, a 256 MB heap allows
			// 8,388,608 pixels, so a 4000x3000 photo (12M pixels) is read at 1/2, as 2000x1500.
			long maxPixels = Runtime.getRuntime().maxMemory() / 8 / 4;
			// The product is taken as a long, so large sizes can't overflow int.
			while ((long) (options.outWidth / sampleSize)
					* (options.outHeight / sampleSize) > maxPixels) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	static class BitmapSizeCache extends LruCache<String, Bitmap> {
		BitmapSizeCache(int maxSize) {
			super(maxSize);
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Size in bytes, matching the byte limit; for example, 1000x750 at 4 bytes a pixel is
			// 3,000,000.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	}

	static class DecodeTask extends AsyncTask<Void, Void, Bitmap> {
		final BitmapLoader loader;
		final String path;
		final int width;
		final int height;
		final LoadCallback callback;

		DecodeTask(BitmapLoader loader, String path, int width, int height,
				LoadCallback callback) {
			this.loader = loader;
			this.path = path;
			this.width = width;
			this.height = height;
			this.callback = callback;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = decode(path, width, height);
			if (bitmap != null) {
				// The bitmap is cached from the worker thread; LruCache synchronizes its own
				// access.
				loader.memoryCache.put(path, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (callback != null) {
				// The callback runs on the main thread and gets null when the decode failed.
				callback.onBitmapLoaded(bitmap, path);
			}
		}
	}
}
