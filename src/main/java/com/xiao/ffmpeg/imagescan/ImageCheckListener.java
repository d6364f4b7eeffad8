/*
 * Tracks one grid cell's check state in the adapter's shared checkedStates map, keyed by position,
 * and plays the scale animation on its box.
 */
package com.xiao.ffmpeg.imagescan;

import android.widget.CompoundButton;

class ImageCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final int position;
    private final ImageGridAdapter.ImageGridViewHolder holder;
    final ImageGridAdapter adapter;

    ImageCheckListener(ImageGridAdapter adapter,int position,ImageGridAdapter.ImageGridViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the previous value before the put below, so the animation plays when the position
        // was absent or unchecked.
        if(!adapter.checkedStates.containsKey(position)||adapter.checkedStates.get(position)==false){
            adapter.animateScale(holder.checkBox);
        }
        adapter.checkedStates.put(position, isChecked);
    }

}
