package com.xiao.ffmpeg;

/**
 * List-change and delete events are accepted but deliberately do nothing for this list.
 */
class NoOpListListener implements HorizontalListView.DeleteListener {
    final H264Android activity;

    NoOpListListener(H264Android activity)
    {
        this.activity = activity;
    }

    public void onListChanged()
    {
    }

    public void onItemDeleted(int position, String name)
    {
    }
}
