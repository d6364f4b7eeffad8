/*
 * Turns a pinch gesture into discrete timeline zoom steps and redraws the playhead after each
 * step. stepCount tracks the net direction of the current pinch, so reversing direction first
 * unwinds steps before zooming the other way.
 */
package com.xiao.ffmpeg;

import android.view.ScaleGestureDetector;

class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    PinchZoomListener(EffectActivity effectActivity) {
        this.activity = effectActivity;
    }

    final EffectActivity activity;

    // zoom steps taken in the current gesture, kept within -4..4
    private int stepCount;
    /**
     * Scale factor from the previous onScale call; a change of 0.01 or less is ignored. It is not
     * reset when a pinch begins.
     */
    private float lastScale;

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        this.stepCount = 0;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        float scaleDiff = scaleFactor - this.lastScale;
        if (scaleDiff > 0.01f || scaleDiff < -0.01f) {
            if (scaleFactor < 1.0f) {
                // Zooms out only while the count is not positive. For example, after two zoom-ins
                // (count 2), the first shrink drops the count to 1 and the second to 0, both
                // without zooming. The third shrink zooms out.
                if (this.stepCount <= 0) {
                    activity.zoomTimeline(activity.getZoomLevel() - 1, true);
                    activity.playhead.invalidate();
                }
                // The clamp at -4 means at most four opposite steps are needed before a zoom-in
                // can happen again; 4 plays the same role below.
                if (this.stepCount > -4) {
                    this.stepCount--;
                }
            } else if (scaleFactor > 1.0f) {
                if (this.stepCount >= 0) {
                    activity.zoomTimeline(activity.getZoomLevel() + 1, true);
                    activity.playhead.invalidate();
                }
                if (this.stepCount < 4) {
                    this.stepCount++;
                }
            }
        }
        this.lastScale = scaleFactor;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }
}
