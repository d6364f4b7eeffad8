/*
 * Writes the next position and distance to the log each time the horizontal list reports a scroll
 * distance change; no state is touched.
 */
package com.xiao.ffmpeg;

import com.xiao.util.Logger;

class ScrollLogListener implements HorizontalListView.DistanceListener {
    ScrollLogListener(EffectActivity effectActivity) {
        this.activity = effectActivity;
    }

    final EffectActivity activity;

    @Override
    public void onDistanceChanged(int nextPosition, float distance) {
        Logger.logInfo("next=" + nextPosition + " distance=" + distance);
    }
}
