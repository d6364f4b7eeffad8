/*
 * Selects the adapter item at the position a selection-move event reports; the name argument goes
 * unused.
 */
package com.xiao.ffmpeg;

class CutFrameSelectListener implements HorizontalListView.SelectionMoveListener {
    final H264Android activity;

    CutFrameSelectListener(H264Android activity)
    {
        this.activity = activity;
    }

    public void onSelectionMoved(int position, String name)
    {
        activity.adapter.setSelectedItem(position);
    }
}
