/*
 * Consumes every touch on the view it is attached to by returning true, so that view's own touch
 * handling never runs.
 */
package com.xiao.ffmpeg;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {
    TouchConsumeListener(EffectActivity effectActivity) {
        this.activity = effectActivity;
    }

    final EffectActivity activity;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
