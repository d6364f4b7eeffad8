/*
 * Handles clicks on the frame items in EffectActivity. It clears the previous selection, finds
 * which frame item was clicked, marks it selected and starts the frame task for that item's index.
 */
package com.xiao.ffmpeg;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Internal click listener for draw items.
 */
class SecondToolbarItemClickListener implements View.OnClickListener {
    final EffectActivity activity;
    
    SecondToolbarItemClickListener(EffectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        if (activity.selectedFrameItem != null) {
            activity.selectedFrameItem.setSelected(false);
            activity.selectedFrameItem = null;
        }
        
        for (int i = 0; i < activity.frameIds.length; i++) {
            // Views are matched by identity against each id in frameIds; clicking the third item,
            // for example, calls startFrameTask(2, 2). A view that matches none leaves nothing
            // selected.
            if (view == (LinearLayout) activity.frameItems.findViewById(activity.frameIds[i])) {
                activity.selectedFrameItem = (LinearLayout) view;
                view.setSelected(true);
                activity.startFrameTask(2, i);
                break;
            }
        }
    }
}
