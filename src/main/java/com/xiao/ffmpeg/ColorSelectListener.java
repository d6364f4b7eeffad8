/*
 * Callback that a ColorPickerView uses to report a chosen color, passing itself along with the
 * color.
 */
package com.xiao.ffmpeg;

public interface ColorSelectListener {
    void onColorSelected(ColorPickerView picker, int color);
}
