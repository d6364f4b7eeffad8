/*
 * Decodes an image file into a thumbnail of a requested size, rotated by a given angle, with 90
 * and 270 swapping the sides. loadScaledBitmap reads only the bounds first, chooses an
 * inSampleSize with calculateSampleSize, decodes with retries, then draws through a
 * rotate-and-scale matrix into a new RGB_565 bitmap; rotateAndScale applies that same last step to
 * a bitmap already in memory.
 */
package com.xiao.ffmpeg.imagescan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageDecoder {

	static Bitmap loadScaledBitmap(Context context, String imagePath,
			int rotation, int thumbWidth, int thumbHeight) {
		if (imagePath == null) {
			return null;
		}
		File imageFile = new File(imagePath);
		Uri uri = Uri.fromFile(imageFile);
		if (uri == null) {
			return null;
		}
		// 因为图片的原始尺寸可能会很大，所以，在得到缩略图之前先需要读取原始图像的信息
		BitmapFactory.Options options = new BitmapFactory.Options();
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
			return null;
		}

		// Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled, and
		// the stream is closed because a fresh one is opened for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
		}
		in = null;

		// For 90 or 270 degrees the width and height swap, so they are passed swapped to match the
		// target orientation.
		if (rotation == 90 || rotation == 270) {
			options.inSampleSize = calculateSampleSize(options.outHeight,
					options.outWidth, thumbWidth, thumbHeight);
		} else {
			options.inSampleSize = calculateSampleSize(options.outWidth,
					options.outHeight, thumbWidth, thumbHeight);
		}

		options.inJustDecodeBounds = false;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap original = null;
		int retryCount = 0;
		while (original == null && retryCount < 5) {
			retryCount++;
			// The sample size is raised before each attempt, so even the first decode uses one
			// more than calculated, and up to five attempts raise it further.
			options.inSampleSize = options.inSampleSize + 1;
			try {
				if (in != null)
					in.close();
				in = context.getContentResolver().openInputStream(uri);
			} catch (IOException e) {
				in = null;
			}
			original = BitmapFactory.decodeStream(in, null, options);
		}
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Bitmap bitmap = null;
		// No drawing is needed when decoding failed, or when there is no rotation and the decoded
		// pixel count is within the thumbnail area.
		if (original == null
				|| (rotation == 0 && original.getWidth() * original.getHeight() <= thumbWidth
						* thumbHeight)) {
			bitmap = original;
		} else {
			Matrix matrix = new Matrix();
			int bw, bh;

			if (rotation == 90 || rotation == 270) {
				bw = original.getHeight();
				bh = original.getWidth();
			} else {
				bw = original.getWidth();
				bh = original.getHeight();
			}
			// Taking the larger ratio fills the thumbnail and crops the overflow: a 400x300 source
			// into 100x100 gives scale 0.333, drawn 133x100 with the sides cut off.
			float scale = Math.max((float) thumbWidth / bw,
					(float) thumbHeight / bh);
			retryCount = 0;
			while (bitmap == null && retryCount < 3) {
				bitmap = Bitmap.createBitmap(thumbWidth, thumbHeight,
						Bitmap.Config.RGB_565);
				if (bitmap == null) {
					retryCount++;
					thumbWidth = (int) (thumbWidth / 2f);
					thumbHeight = (int) (thumbHeight / 2f);
					scale /= 2f;
					continue;
				}
				matrix.reset();
				// Moving the source center to the origin before rotating keeps rotation about the
				// image center, and the final translate centers it in the thumbnail.
				matrix.postTranslate(-original.getWidth() / 2f,
						-original.getHeight() / 2f);
				matrix.postRotate(rotation);
				matrix.postScale(scale, scale);
				matrix.postTranslate(thumbWidth / 2f, thumbHeight / 2f);
				Canvas canvas = new Canvas(bitmap);
				Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
				paint.setDither(true);
				canvas.drawBitmap(original, matrix, paint);
			}
			if (bitmap != null && original != null && !original.isRecycled()) {
				original.recycle();
			}
		}
		return bitmap;
	}

	/**
	 * Returns null when no transform is needed, so callers keep their own bitmap; on success the
	 * input is recycled and only the returned bitmap may be used.
	 */
	static Bitmap rotateAndScale(Bitmap original, int rotation, int thumbWidth,
			int thumbHeight) {
		if (original == null
				|| (rotation == 0 && original.getWidth() * original.getHeight() <= thumbWidth
						* thumbHeight)) {
			return null;
		}
		Bitmap bitmap = null;
		Matrix matrix = new Matrix();
		float bw, bh;
		if (rotation == 90 || rotation == 270) {
			bw = original.getHeight();
			bh = original.getWidth();
		} else {
			bw = original.getWidth();
			bh = original.getHeight();
		}
		float scale = Math.max(thumbWidth / bw, thumbHeight / bh);
		float w = thumbWidth;
		float h = thumbHeight;
		for (int i = 0; i < 3; i++) {
			bitmap = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.RGB_565);
			if (bitmap == null) {
				w = w / 2f;
				h = h / 2f;
				scale = scale / 2f;
				continue;
			}
			matrix.reset();
			matrix.postTranslate(-original.getWidth() / 2f,
					-original.getHeight() / 2f);
			matrix.postRotate(rotation);
			matrix.postScale(scale, scale);
			matrix.postTranslate(w / 2f, h / 2f);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			paint.setDither(true);
			canvas.drawBitmap(original, matrix, paint);
			break;
		}
		if (bitmap == null) {
			return null;
		}
		if (bitmap != null && bitmap != original) {
			if (original != null && !original.isRecycled()) {
				original.recycle();
			}
			original = bitmap;
		}
		return original;
	}

	/**
	 * Example: 4000x3000 to 200x200 gives round(3000/200)=15; 12,000,000/225=53,333 is within the
	 * 80,000 cap, so 15 stays.
	 */
	private static int calculateSampleSize(int w, int h, int reqW, int reqH) {
		int sampleSize = 1;
		int height = h;
		int width = w;

		if (height > reqH || width > reqW) {
			if (width > height) {
				sampleSize = Math.round((float) height / (float) reqH);
			} else {
				sampleSize = Math.round((float) width / (float) reqW);
			}
			float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down
			// further
			final float totalReqPixelsCap = reqW * reqH * 2;

			while (totalPixels / (sampleSize * sampleSize) > totalReqPixelsCap) {
				sampleSize++;
			}

		}
		return sampleSize;
	}
}
