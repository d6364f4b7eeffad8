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
				Map.Entry localEntry = (Map.Entry) iterator.next();
				// Subtracts the size recorded now, so a bitmap changed after insertion can leave
				// the running total off.
				currentSize -= sizeOf((Bitmap) localEntry.getValue());
				iterator.remove();
			} while (currentSize >= maxSize);
		}
	}

	public void clear() {
		if (cacheMap != null)
			cacheMap.clear();
		currentSize = 0;
	}

	public void remove(String s) {
		if ((cacheMap != null) && (cacheMap.containsKey(s)))
			currentSize -= sizeOf((Bitmap) cacheMap.remove(s));
	}

	public Bitmap get(String s) {
		Bitmap localBitmap = null;
		try {
			if (cacheMap.containsKey(s))
				localBitmap = (Bitmap) cacheMap.get(s);
		} catch (NullPointerException localNullPointerException) {
		}
		return localBitmap;
	}

	/**
	 * Bytes held by the pixels, e.g. a 100x50 ARGB_8888 bitmap is 400 * 50 = 20000; null counts as
	 * 0.
	 */
	long sizeOf(Bitmap bitmap) {
		long l = 0;
		if (bitmap != null)
			l = bitmap.getRowBytes() * bitmap.getHeight();
		return l;
	}

	public void put(String s, Bitmap bitmap) {
		try {
			// Replacing a key first takes the old bitmap's size out of the total so it is not
			// counted twice.
			if (cacheMap.containsKey(s))
				currentSize -= sizeOf((Bitmap) cacheMap.get(s));
			cacheMap.put(s, bitmap);
			currentSize += sizeOf(bitmap);
			trimToSize();
		} catch (Throwable localThrowable) {
			localThrowable.printStackTrace();
		}
	}

	public void setMaxSize(long l) {
		maxSize = l;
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
