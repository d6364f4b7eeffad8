package com.xiao.ffmpeg;

class ItemSelectListener2 implements HorizontalListView.DateChangeListener {
    final H264Android activity;

    ItemSelectListener2(H264Android activity)
    {
        this.activity = activity;
    }

    /**
     * Keeps the adapter selection in step with the item the list reports as changed.
     */
    public void onDateChanged(int position, String name)
    {
        activity.adapter.setSelectedItem(position);
    }
}
