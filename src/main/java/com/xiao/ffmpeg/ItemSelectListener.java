/*
 * Keeps the adapter's highlighted item and the activity's currentPosition equal to the index the
 * list reports on each selection move; the name argument is ignored.
 */
package com.xiao.ffmpeg;

class ItemSelectListener implements HorizontalListView.SelectionMoveListener {
    ItemSelectListener(EffectActivity effectActivity) {
        this.activity = effectActivity;
    }

    final EffectActivity activity;

    @Override
    public void onSelectionMoved(int index, String name) {
        activity.clipAdapter.setSelectedItem(index);
        activity.currentPosition = index;
    }
}
