/*
 * On a clip-list change, gives the list to the adapter, refreshes it and stores the same list as
 * the project's entries.
 */
package com.xiao.ffmpeg;

import java.util.ArrayList;

class FrameListUpdateListener implements MYH264View.OnClipChangedListener {
    final H264Android activity;

    FrameListUpdateListener(H264Android activity)
    {
        this.activity = activity;
    }

    public void onClipsChanged(ArrayList<StickerData> clips)
    {
    	activity.adapter.setItems(clips);
    	activity.adapter.notifyDataSetChanged();
    	Project.getInstance().entries = clips;
    }
}
