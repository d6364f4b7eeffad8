/*
 * Switches EffectActivity to the draw panel. It shows draw_top and hides the filter, frame and
 * haha panels, sets renderMode 3, and puts workView into mode 1 with type 3 and no circle before
 * asking for a redraw.
 */
package com.xiao.ffmpeg;

import android.view.View;

import com.xiao.util.Logger;

/**
 * Internal click listener for draw tab.
 */
class DrawTabClickListener implements View.OnClickListener {
    final EffectActivity activity;
    
    DrawTabClickListener(EffectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.findViewById(R.id.draw_top).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.filter_top).setVisibility(View.GONE);
        activity.findViewById(R.id.frame_top).setVisibility(View.GONE);
        activity.findViewById(R.id.haha_top).setVisibility(View.GONE);
        // Hides previewPlay (INVISIBLE) and shows the edit controls, with draw mode 1 and
        // type 3.
        activity.previewPlay.setVisibility(View.INVISIBLE);
        // With previewPlay no longer visible, ToolWheelListener's font and eraser slots are
        // allowed to change workView's mode.
        AddControlView.getInstance().showControls();
        activity.renderMode = 3;
        activity.workView.setMode(1);
        activity.workView.setCurrentType(3);
        activity.workView.setCircle(false);
        activity.workView.postInvalidate();
        Logger.logInfo("\u70b9\u51fb\u7ed8\u753b\u7279\u6548");
    }
}
