/*
 * ImageView that passes its measured width and height to an optional OnMeasureListener after every
 * measure pass.
 */
package com.xiao.ffmpeg.imagescan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
    private OnMeasureListener measureListener;

    public void setOnMeasureListener(OnMeasureListener listener) {
        measureListener = listener;
    }

    public MyImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MyImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Called after super.onMeasure, so the measured sizes are those of this pass; without a
        // listener nothing else happens.
        if (measureListener != null)
            measureListener.onMeasured(getMeasuredWidth(), getMeasuredHeight());
    }

    public static abstract interface OnMeasureListener {
        public abstract void onMeasured(int width, int height);
    }
}
