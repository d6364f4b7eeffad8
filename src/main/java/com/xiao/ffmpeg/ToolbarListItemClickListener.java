/*
 * Starts EffectActivity's filter task for a tapped list entry, passing the adapter position
 * directly as the filter index.
 */
package com.xiao.ffmpeg;

import android.view.View;
import android.widget.AdapterView;

/**
 * Internal list item click listener for toolbar.
 */
class ToolbarListItemClickListener implements AdapterView.OnItemClickListener {
    final EffectActivity activity;
    
    ToolbarListItemClickListener(EffectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.startFilterTask(2, position);
    }
}
