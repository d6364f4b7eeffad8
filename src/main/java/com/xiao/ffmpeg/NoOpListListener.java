package com.xiao.ffmpeg;

/**
 * Delete and cancel events are accepted but deliberately do nothing for this list.
 */
class NoOpListListener implements HorizontalListView.DeleteListener {
    final H264Android activity;

    NoOpListListener(H264Android activity)
    {
        this.activity = activity;
    }

    public void onCancel()
    {
    }

    public void onDelete(int paramInt, String paramString)
    {
    }
}
