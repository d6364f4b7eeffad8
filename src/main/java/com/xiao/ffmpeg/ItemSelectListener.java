package com.xiao.ffmpeg;

/**
 * Keeps the adapter's highlighted clip and the activity's current position in step with the list's
 * selected index.
 */
class ItemSelectListener implements HorizontalListView.DateChangeListener {
    ItemSelectListener(EffectActivity effectActivity) {
        this.activity = effectActivity;
    }

    final EffectActivity activity;

    @Override
    public void onDateChanged(int index, String date) {
        activity.clipAdapter.setSelectedItem(index);
        activity.currentPosition = index;
    }
}
