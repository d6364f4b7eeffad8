/*
 * Converts dp to pixels with a fixed scale of 2.0 rather than the device density; 2 dp gives 4 px.
 */
package com.xiao.ffmpeg.imagescan;

public class DensityUtils {
    private static float density = 0;
    private static boolean inited = false;
    private static float densityScale = 2.0f;
    public static int dpToPx(float dpValue) {
        return (int) (dpValue * densityScale + 0.5f);
    }

    @Override
    public String toString() {
        return " dmDensityDpi:"+density;
    }
}
