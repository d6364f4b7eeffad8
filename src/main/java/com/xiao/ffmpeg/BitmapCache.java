package com.xiao.ffmpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Least-recently-used bitmap cache bounded by the total pixel bytes it holds.
 */
public class BitmapCache {
	// access-ordered, so iteration starts at the least recently used entry
	private Map cacheMap = Collections.synchronizedMap(new LinkedHashMap(10,
			1.5F, true));
	private long maxSize;
	private long currentSize;

	public BitmapCache() {
		currentSize = 0;
		// Overwritten in the next lines by a quarter of the heap limit.
		maxSize = 1000000;
		long totalAvail = Runtime.getRuntime().maxMemory();
		setMaxSize(totalAvail / 4);
	}

	/**
	 * Evicts from the least recently used end until the total is below the limit; nothing is
	 * removed while the total is at or under it.
	 */
	private void trimToSize() {
		if (currentSize > maxSize) {
			Iterator iterator = cacheMap.entrySet().iterator();
			do {
				if (!iterator.hasNext())
					break;
				Map.Entry entry = (Map.Entry) iterator.next();
				// Subtracts the size recorded now, so a bitmap changed after insertion can leave
				// the running total off.
				currentSize -= sizeOf((Bitmap) entry.getValue());
				iterator.remove();
			} while (currentSize >= maxSize);
		}
	}

	public void clear() {
		if (cacheMap != null)
			cacheMap.clear();
		currentSize = 0;
	}

	public void remove(String key) {
		if ((cacheMap != null) && (cacheMap.containsKey(key)))
			currentSize -= sizeOf((Bitmap) cacheMap.remove(key));
	}

	public Bitmap get(String key) {
		Bitmap bitmap = null;
		try {
			if (cacheMap.containsKey(key))
				bitmap = (Bitmap) cacheMap.get(key);
		} catch (NullPointerException e) {
		}
		return bitmap;
	}

	/**
	 * Bytes held by the pixels, e.g. a 100x50 ARGB_8888 bitmap is 400 * 50 = 20000; null counts as
	 * 0.
	 */
	long sizeOf(Bitmap bitmap) {
		long size = 0;
		if (bitmap != null)
			size = bitmap.getRowBytes() * bitmap.getHeight();
		return size;
	}

	public void put(String key, Bitmap bitmap) {
		try {
			// Replacing a key first takes the old bitmap's size out of the total so it is not
			// counted twice.
			if (cacheMap.containsKey(key))
				currentSize -= sizeOf((Bitmap) cacheMap.get(key));
			cacheMap.put(key, bitmap);
			currentSize += sizeOf(bitmap);
			trimToSize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setMaxSize(long size) {
		maxSize = size;
	}

	/**
	 * The decoded picture of the file at path: the cached one while it is not recycled, else
	 * decoded again (at 1/sampleSize of its size when sampleSize is above 1, with the given options
	 * when not null) and cached under the path. Null when the file cannot be decoded.
	 */
	public Bitmap getBitmap(String path, int sampleSize, BitmapFactory.Options options) {
		Bitmap bitmap = get(path);
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		BitmapFactory.Options opts = options != null ? options
				: new BitmapFactory.Options();
		if (sampleSize > 1) {
			opts.inSampleSize = sampleSize;
		}
		bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap != null) {
			put(path, bitmap);
		}
		return bitmap;
	}
}
