/*
 * Marks the tapped item in TestActivity1's list as selected by passing the adapter position
 * straight to thumbnailAdapter.setSelectedItem.
 */
package com.xiao.ffmpeg;

import android.view.View;
import android.widget.AdapterView;

class EffectListItemClickListener implements AdapterView.OnItemClickListener {
  final TestActivity1 activity;

  EffectListItemClickListener(TestActivity1 activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    this.activity.thumbnailAdapter.setSelectedItem(position);
  }
}
