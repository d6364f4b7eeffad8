/*
 * Handles a tap on a clip in the horizontal list. The tapped position becomes both currentPosition
 * and selectedIndex, and if it lies past loadedMaxIndex the adapter first loads items up to it.
 * The clip's bitmap then becomes currentBitmap and is shown in previewImage, in workView and as
 * the adapter's selected item.
 */
package com.xiao.ffmpeg;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class HorizontalItemClickListener implements AdapterView.OnItemClickListener {
    final EffectActivity activity;

    HorizontalItemClickListener(EffectActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("EffectActivity", "horizontalListView onItemClick paramAnonymousInt=" + position);
        this.activity.currentPosition = position;
        this.activity.selectedIndex = position;
        // loadedMaxIndex only grows: with loadedMaxIndex 3, tapping position 7 loads items up to 7
        // and sets it to 7.
        if (this.activity.selectedIndex > this.activity.loadedMaxIndex) {
            this.activity.clipAdapter.loadItemsUpTo(this.activity.selectedIndex);
            this.activity.loadedMaxIndex = this.activity.selectedIndex;
        }
        this.activity.currentBitmap = this.activity.loadBitmap(position);
        this.activity.previewImage.setImageBitmap(this.activity.currentBitmap);
        this.activity.workView.loadImage("", this.activity.currentBitmap);
        this.activity.clipAdapter.setSelectedItem(position);
    }
}
