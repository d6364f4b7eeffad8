/*
 * A click asks the video view to cut a clip, and does nothing when the activity's videoView is
 * null.
 */
package com.xiao.ffmpeg;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final H264Android activity;

    RefreshClickListener(H264Android activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        if (activity.videoView != null)
        	activity.videoView.cutClip();
    }
}
