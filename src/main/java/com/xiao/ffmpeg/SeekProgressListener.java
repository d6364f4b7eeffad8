package com.xiao.ffmpeg;

import android.view.View;

class SeekProgressListener implements PlayheadListener {
    final EffectActivity activity;
    private int sourceLength;
    private long sourceDuration;

    SeekProgressListener(EffectActivity effectActivity) {
        this.activity = effectActivity;
    }

    @Override
    public void onStart(View view, int scrollX, int scrollY, boolean appScroll) {
        if (!appScroll) {
            // Timeline width and length are captured at drag start so the mapping stays fixed
            // during the drag; an app-driven start clears the width and disables onStop.
            this.sourceLength = activity.getTimelineWidth();
            this.sourceDuration = activity.getTimelineLength();
            return;
        }
        this.sourceLength = 0;
    }

    @Override
    public void onChange(View view, int scrollX, int scrollY, boolean appScroll) {
    }

    @Override
    public void onStop(View view, int scrollX, int scrollY, boolean appScroll) {
        if (!appScroll && this.sourceLength > 0) {
            // map the playhead offset onto the timeline duration
            long position = (((long) scrollX) * sourceDuration) / sourceLength;
            activity.setTimelinePosition(position >= 0 ? position : 0);
        }
    }
}
