package com.xiao.ffmpeg;

class HideViewRunnable implements Runnable {
    final StateChangeListener owner;

    HideViewRunnable(StateChangeListener owner)
    {
        this.owner = owner;
    }

    /**
     * The value 8 is View.GONE, so the layout also gives up its space.
     */
    public void run()
    {
        owner.activity.videoCutLayout.setVisibility(8);
    }
}
