/*
 * Stops the video view's playback on click, then finishes the activity, the same steps as
 * ResetAndExitClickListener.
 */
package com.xiao.ffmpeg;

import android.view.View;

class ResetExitClickListener implements View.OnClickListener {
    final H264Android activity;

    ResetExitClickListener(H264Android activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
    	activity.videoView.stopPlayback();
        activity.finish();
    }
}
