package com.xiao.ffmpeg;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

class PlayToggleClickListener implements View.OnClickListener {
    final EffectActivity activity;

    PlayToggleClickListener(EffectActivity effectActivity) {
        this.activity = effectActivity;
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while the activity is loading.
        if (!activity.loading) {
            // A missing or finished task starts playback with a new LoadVideoTask; a running one is
            // cancelled and the still frame for the current position is shown.
            if (activity.loadTask == null || activity.loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                try {
                    activity.loadTask = activity.new LoadVideoTask();
                    activity.loadTask.execute(new HorizontalAdapter[]{activity.clipAdapter});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.previewPlay.setVisibility(View.INVISIBLE);
            } else {
                activity.loadTask.cancel(true);
                activity.previewPlay.setVisibility(View.VISIBLE);
                activity.previewImage.setImageBitmap(activity.loadBitmap(activity.currentPosition));
            }
        }
        new Handler().post(new PlayToggleNoop(this));
    }
}
