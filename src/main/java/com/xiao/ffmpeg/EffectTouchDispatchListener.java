/*
 * Decides which touches on the effect preview are consumed, and by what, based on the activity's
 * loading flag, renderMode and previewPlay visibility.
 */
package com.xiao.ffmpeg;

import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

/**
 * Internal touch dispatch listener.
 */
class EffectTouchDispatchListener implements View.OnTouchListener {
    final EffectActivity activity;
    
    EffectTouchDispatchListener(EffectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While loading is set, any touch is consumed: a running loadTask is cancelled and
        // replaced by the bitmap at currentPosition. If the task was not running, loading stays
        // true.
        if (activity.loading) {
            if (activity.loadTask != null && activity.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                activity.loadTask.cancel(true);
                activity.previewImage.setImageBitmap(activity.loadBitmap(activity.currentPosition));
                activity.loading = false;
            }
            activity.previewPlay.setVisibility(View.VISIBLE);
            return true;
        } else if (activity.renderMode == 4 && activity.previewPlay.getVisibility() != View.VISIBLE) {
            activity.handleTouch(event);
            return true;
        } else {
            return false;
        }
    }
}
