/*
 * Handles clicks on the filter items in EffectActivity. It clears the previous selection, finds
 * which filter item was clicked, marks it selected and starts the filter task for that item's
 * index.
 */
package com.xiao.ffmpeg;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Internal click listener for toolbar items.
 */
class ToolbarItemClickListener implements View.OnClickListener {
    final EffectActivity activity;
    
    ToolbarItemClickListener(EffectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        if (activity.selectedFilterItem != null) {
            activity.selectedFilterItem.setSelected(false);
            activity.selectedFilterItem = null;
        }
        
        for (int i = 0; i < activity.filterIds.length; i++) {
            // Views are matched by identity against each id in filterIds; clicking the first item,
            // for example, calls startFilterTask(2, 0). A view that matches none leaves nothing
            // selected.
            if (view == (LinearLayout) activity.filterItems.findViewById(activity.filterIds[i])) {
                activity.selectedFilterItem = (LinearLayout) view;
                view.setSelected(true);
                activity.startFilterTask(2, i);
                break;
            }
        }
    }
}
