/*
 * Clicking a list item marks that position as the adapter's selected item; the view and id
 * arguments go unused.
 */
package com.xiao.ffmpeg;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final H264Android activity;

    ItemClickListener(H264Android activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        activity.adapter.setSelectedItem(position);
    }
}
