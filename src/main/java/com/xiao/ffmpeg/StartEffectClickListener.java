/*
 * A click starts EffectActivity and finishes the hosting activity, the same behavior as
 * OpenEffectClickListener.
 */
package com.xiao.ffmpeg;

import android.content.Intent;
import android.view.View;

class StartEffectClickListener implements View.OnClickListener {
    final H264Android activity;

    StartEffectClickListener(H264Android activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(activity, EffectActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
