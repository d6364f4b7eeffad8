/*
 * Opens PreviewGifActivity from EffectActivity for a result, using request code 3 so its result is
 * told apart from the text tab's request code 2.
 */
package com.xiao.ffmpeg;

import android.content.Intent;
import android.view.View;

/**
 * Internal click listener for GIF preview.
 */
class GifPreviewClickListener implements View.OnClickListener {
    final EffectActivity activity;
    
    GifPreviewClickListener(EffectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, PreviewGifActivity.class);
        activity.startActivityForResult(intent, 3);
    }
}
