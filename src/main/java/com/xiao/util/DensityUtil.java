package com.xiao.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts dp to pixels by the device's density. init(Context) takes the density of the app's
 * display; until then the system's density is used.
 */
public class DensityUtil {
	/**
	 * Used until init is called.
	 */
	private static float density = Resources.getSystem().getDisplayMetrics().density;

	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Rounds to the nearest pixel. Example: 7 dp at density 2.0 gives 14 px.
	 */
	public static int dpToPx(float dpValue) {
		// Adding 0.5 before truncating rounds positive values; negative ones truncate toward zero,
		// so -7 dp at 2.0 gives -13.
		return (int) (dpValue * density + 0.5f);
	}
}
