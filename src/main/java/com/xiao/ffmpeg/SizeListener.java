/*
 * Copies selection updates from the horizontal list into the activity's selectedIndex and
 * loadedMaxIndex. Each value is checked on its own, so one can update while the other is kept.
 */
package com.xiao.ffmpeg;

class SizeListener implements HorizontalListView.SelectionListener {
    SizeListener(EffectActivity effectActivity) {
        this.activity = effectActivity;
    }

    final EffectActivity activity;

    @Override
    public void onSelectionChanged(int selectedIndex, int maxIndex) {
        // -1 means the value did not change
        if (selectedIndex != -1) {
            activity.selectedIndex = selectedIndex;
        }
        if (maxIndex != -1) {
            activity.loadedMaxIndex = maxIndex;
        }
    }
}
