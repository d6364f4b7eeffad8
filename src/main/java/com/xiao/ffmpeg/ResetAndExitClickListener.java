/*
 * A click stops video playback and then finishes the activity; videoView must be non-null here.
 */
package com.xiao.ffmpeg;

import android.view.View;

class ResetAndExitClickListener implements View.OnClickListener {
    final H264Android activity;

    ResetAndExitClickListener(H264Android activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
    	activity.videoView.stopPlayback();
        activity.finish();
    }
}
