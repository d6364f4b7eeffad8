/*
 * Switches EffectActivity to the frame panel. It sets renderMode 2, returns workView to mode 3
 * without the circle and shows previewPlay.
 */
package com.xiao.ffmpeg;

import android.view.View;

import com.xiao.util.Logger;

/**
 * Internal click listener for frame tab.
 */
class FrameTabClickListener implements View.OnClickListener {
    final EffectActivity activity;
    
    FrameTabClickListener(EffectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        // Only this panel is shown and the other three are hidden.
        activity.findViewById(R.id.frame_top).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.filter_top).setVisibility(View.GONE);
        activity.findViewById(R.id.draw_top).setVisibility(View.GONE);
        activity.findViewById(R.id.haha_top).setVisibility(View.GONE);
        activity.renderMode = 2;
        activity.workView.setMode(3);
        activity.workView.setCircle(false);
        activity.workView.postInvalidate();
        activity.previewPlay.setVisibility(View.VISIBLE);
        Logger.logInfo("EffectActivity\u70b9\u51fb\u76f8\u6846\u7279\u6548");
        // resultMode is also set to 2 here, whereas the filter and draw tabs leave it as it was.
        activity.resultMode = 2;
    }
}
