/*
 * Starts the text effect. It sets renderMode 1 and clears the circle, then sends the preview image
 * as JPEG bytes to PicActivity under request code 2, and finally sets workView to type 1 and shows
 * previewPlay.
 */
package com.xiao.ffmpeg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.xiao.util.BitmapUtil;
import com.xiao.util.Logger;

import java.io.ByteArrayOutputStream;

/**
 * Internal click listener for text tab.
 */
class TextTabClickListener implements View.OnClickListener {
    final EffectActivity activity;
    
    TextTabClickListener(EffectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.renderMode = 1;
        activity.workView.setCircle(false);
        activity.workView.postInvalidate();
        Logger.logInfo("点击文字特效 index=" + activity.renderMode);
        
        Bitmap bitmap;
        try {
            bitmap = BitmapUtil.drawableToBitmap(activity.previewImage.getDrawable());
        } catch (Exception e) {
            // If converting the drawable throws, currentBitmap is used instead.
            bitmap = activity.currentBitmap;
        }
        
        // With no usable bitmap (null or recycled), nothing is launched, but renderMode is already
        // 1.
        if (bitmap != null && !bitmap.isRecycled()) {
            Intent intent = new Intent(activity, PicActivity.class);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // The image travels as quality-100 JPEG bytes under the extra key "bitmap".
            intent.putExtra("bitmap", stream.toByteArray());
            activity.startActivityForResult(intent, 2);
            activity.workView.setCurrentType(1);
            activity.previewPlay.setVisibility(View.VISIBLE);
        }
    }
}
