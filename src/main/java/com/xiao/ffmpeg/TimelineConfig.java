package com.xiao.ffmpeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.xiao.util.Logger;

/**
 * Settings shared by the clip strips, and the picture loading they use.
 */
public class TimelineConfig {
	/**
	 * Set to 1 before a mode-1 HorizontalAdapter (one whose list takes every touch) is made.
	 */
	public static int mode = 0;

	/**
	 * The picture at path drawn into a TestActivity1 preview-sized bitmap (384x294) in
	 * Project.bitmapConfig, so its pixels fit that screen's buffer.
	 */
	public static Bitmap loadBitmap(String path, Context context, String tag) {
		Logger.logInfo(tag + " loadBitmap " + path);
		int width = TestActivity1.previewWidth;
		int height = TestActivity1.previewHeight;
		// The file is read at a reduced size no smaller than the preview.
		Bitmap source = decodeFile(path, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Project.bitmapConfig);
		// A null source rect stretches the whole picture over the preview, ignoring its aspect
		// ratio. FILTER_BITMAP_FLAG smooths the scaling.
		new Canvas(bitmap).drawBitmap(source, null, new Rect(0, 0, width, height),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		// The returned bitmap is a separate copy, so the decoded source can be recycled.
		source.recycle();
		return bitmap;
	}

	/**
	 * Decodes the file at path in Project.bitmapConfig, halved as many times as it stays at least
	 * width x height. For example a 4000x3000 photo for 384x294 is read at 1/8, as 500x375. A file
	 * that cannot be read gives null.
	 */
	static Bitmap decodeFile(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The bounds-only pass gets the size without allocating pixels. For an unreadable file the
		// size is -1, the loop doesn't run and the second decode gives null.
		BitmapFactory.decodeFile(path, opts);
		int sampleSize = 1;
		while (opts.outWidth / (sampleSize * 2) >= width
				&& opts.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		opts.inPreferredConfig = Project.bitmapConfig;
		return BitmapFactory.decodeFile(path, opts);
	}
}
