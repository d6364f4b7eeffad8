/*
 * A click starts EffectActivity and then finishes the hosting activity, the same steps as
 * StartEffectClickListener.
 */
package com.xiao.ffmpeg;

import android.content.Intent;
import android.view.View;

class OpenEffectClickListener implements View.OnClickListener {
    final H264Android activity;

    OpenEffectClickListener(H264Android activity)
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
