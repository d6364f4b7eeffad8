/*
 * When the video view reports the stopped status, posts a HideViewRunnable to the cut layout, so
 * the hiding runs on the UI thread.
 */
package com.xiao.ffmpeg;

class StateChangeListener implements MYH264View.OnStatusChangedListener {
    final H264Android activity;

    StateChangeListener(H264Android activity)
    {
        this.activity = activity;
    }

    public void onStatusChanged(int status)
    {
        if (status == MYH264View.STATUS_STOPPED)
            this.activity.videoCutLayout.post(new HideViewRunnable(this));
    }
}
