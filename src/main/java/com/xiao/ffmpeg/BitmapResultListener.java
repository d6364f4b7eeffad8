/*
 * Forwards each bitmap reported by a WorkView draw change to the activity's setCurrentBitmap, so
 * the activity keeps the latest drawn image.
 */
package com.xiao.ffmpeg;

import android.graphics.Bitmap;

class BitmapResultListener implements WorkView.DrawChangeListener {
    BitmapResultListener(EffectActivity effectActivity) {
        this.activity = effectActivity;
    }

    final EffectActivity activity;

    @Override
    public void onBitmapChanged(Bitmap bitmap) {
        activity.setCurrentBitmap(bitmap);
    }
}
