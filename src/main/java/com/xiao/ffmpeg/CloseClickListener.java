/*
 * Closes the activity passed in at construction whenever the view it is attached to is clicked.
 */
package com.xiao.ffmpeg;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    CloseClickListener(EffectActivity effectActivity) {
        this.activity = effectActivity;
    }

    final EffectActivity activity;

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
