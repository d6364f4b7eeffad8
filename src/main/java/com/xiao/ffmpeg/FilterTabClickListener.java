/*
 * Switches EffectActivity to the filter panel. It sets renderMode 5, returns workView to mode 3
 * without the circle, and makes both workView and previewPlay visible.
 */
package com.xiao.ffmpeg;

import android.view.View;

import com.xiao.util.Logger;

/**
 * Internal click listener for filter tab.
 */
class FilterTabClickListener implements View.OnClickListener {
    final EffectActivity activity;
    
    FilterTabClickListener(EffectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        // Only this panel is shown and the other three are hidden.
        activity.findViewById(R.id.filter_top).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.draw_top).setVisibility(View.GONE);
        activity.findViewById(R.id.frame_top).setVisibility(View.GONE);
        activity.findViewById(R.id.haha_top).setVisibility(View.GONE);
        activity.workView.setMode(3);
        activity.workView.setCircle(false);
        activity.workView.postInvalidate();
        // In mode 5, EffectTouchDispatchListener no longer forwards touches to handleTouch,
        // because it forwards only in mode 4.
        activity.renderMode = 5;
        Logger.logInfo("EffectActivity\u70b9\u51fb\u6ee4\u955c\u7279\u6548");
        activity.workView.setVisibility(View.VISIBLE);
        activity.previewPlay.setVisibility(View.VISIBLE);
    }
}
