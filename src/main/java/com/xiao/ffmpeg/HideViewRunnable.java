package com.xiao.ffmpeg;

import android.view.View;

class HideViewRunnable implements Runnable {
    final StateChangeListener owner;

    HideViewRunnable(StateChangeListener owner)
    {
        this.owner = owner;
    }

    /**
     * Hides the layout with View.GONE, so it also gives up its space.
     */
    public void run()
    {
        owner.activity.videoCutLayout.setVisibility(View.GONE);
    }
}
