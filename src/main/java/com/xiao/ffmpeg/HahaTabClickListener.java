/*
 * Switches EffectActivity to the haha panel (renderMode 4). It hides the other panels and puts
 * workView into mode 3 with type 4 and a circle centred on the activity's centre. It then shows
 * the edit controls and fills pixelBuffer from the preview image, so that handleTouch has pixels
 * to work on.
 */
package com.xiao.ffmpeg;

import android.view.View;

import com.xiao.util.BitmapUtil;
import com.xiao.util.Logger;

/**
 * Internal click listener for haha tab.
 */
class HahaTabClickListener implements View.OnClickListener {
    final EffectActivity activity;
    
    HahaTabClickListener(EffectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.renderMode = 4;
        activity.findViewById(R.id.haha_top).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.frame_top).setVisibility(View.GONE);
        activity.findViewById(R.id.filter_top).setVisibility(View.GONE);
        activity.findViewById(R.id.draw_top).setVisibility(View.GONE);
        activity.workView.setMode(3);
        // centerX and centerY are read only after centerCircle runs, so workView gets whatever
        // values it leaves there.
        activity.centerCircle();
        Logger.logInfo("点击haha特效 index=" + activity.renderMode);
        activity.workView.setVisibility(View.VISIBLE);
        // Hiding previewPlay (INVISIBLE) lets EffectTouchDispatchListener route touches to
        // handleTouch while renderMode is 4.
        activity.previewPlay.setVisibility(View.INVISIBLE);
        AddControlView.getInstance().showControls();
        activity.workView.setCurrentType(4);
        activity.workView.setCenterX(activity.centerX);
        activity.workView.setCenterY(activity.centerY);
        activity.workView.setCircle(true);
        activity.workView.postInvalidate();
        activity.currentBitmap = BitmapUtil.drawableToBitmap(activity.previewImage.getDrawable());
        // Copies a region of (imageWidth-1) by (imageHeight-1) pixels, starting at (1,1) of the
        // on-screen image, into pixelBuffer with rows imageWidth entries apart.
        activity.currentBitmap.getPixels(activity.pixelBuffer, 0, activity.imageWidth, 1, 1,
                activity.imageWidth - 1, activity.imageHeight - 1);
    }
}
