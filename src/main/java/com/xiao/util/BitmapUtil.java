package com.xiao.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Bitmap helpers. Every bitmap returned is a new one the caller owns and may recycle.
 */
public class BitmapUtil {
	/** cropBitmap mode: scale to cover the target size and cut away the overhang equally. */
	public static final int MODE_CROP = 1;

	/**
	 * A new mutable bitmap of the drawable, or null for a null drawable. A BitmapDrawable gives a
	 * copy of its bitmap at the bitmap's own pixel size; any other drawable is drawn at its
	 * intrinsic size. The drawable's bitmap is never handed back, so recycling the result leaves
	 * the view showing the drawable intact.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			Bitmap source = ((BitmapDrawable) drawable).getBitmap();
			// The copy is mutable, so callers may draw on it without touching the drawable's own
			// bitmap.
			return source.copy(source.getConfig(), true);
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Needs a positive intrinsic size; a drawable without one reports -1, which createBitmap
		// rejects.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable's bounds belong to the view showing it, so they are put back after drawing.
		Rect oldBounds = drawable.copyBounds();
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		drawable.setBounds(oldBounds);
		return bitmap;
	}

	/**
	 * A new width x height bitmap of the source. With MODE_CROP the source is scaled to cover the
	 * target and its middle is kept: 1600x900 to 760x570 scales by 0.633 to 1013x570 and drops
	 * 126 px on each side. Any other mode stretches the whole source to the target size.
	 */
	public static Bitmap cropBitmap(Bitmap source, int width, int height, int mode) {
		int srcWidth = source.getWidth();
		int srcHeight = source.getHeight();
		Rect src = new Rect(0, 0, srcWidth, srcHeight);
		if (mode == MODE_CROP) {
			// The larger ratio makes both sides reach the target; the other side overhangs and is
			// cut.
			float scale = Math.max((float) width / srcWidth, (float) height / srcHeight);
			// min keeps rounding from pushing the crop rectangle past the source edge.
			int cropWidth = Math.min(srcWidth, Math.round(width / scale));
			int cropHeight = Math.min(srcHeight, Math.round(height / scale));
			// Integer halving: an odd overhang leaves its extra pixel on the right or bottom.
			int left = (srcWidth - cropWidth) / 2;
			int top = (srcHeight - cropHeight) / 2;
			src.set(left, top, left + cropWidth, top + cropHeight);
		}
		Bitmap result = Bitmap.createBitmap(width, height, source.getConfig());
		Canvas canvas = new Canvas(result);
		// Filtering smooths the scaled pixels instead of picking the nearest one.
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(source, src, new Rect(0, 0, width, height), paint);
		return result;
	}

	/**
	 * A new bitmap of the source scaled to width x height, filtered.
	 */
	public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
		return Bitmap.createScaledBitmap(source, width, height, true);
	}

	/**
	 * Detaches the images and backgrounds every view in the tree holds, so they can be collected.
	 * The bitmaps are not recycled: they may still sit in a cache shared with other screens.
	 */
	public static void releaseView(View view) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		// Backgrounds are cleared on every view, not only image views.
		view.setBackground(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				releaseView(group.getChildAt(i));
			}
		}
	}
}
