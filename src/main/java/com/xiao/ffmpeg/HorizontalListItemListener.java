/*
 * Keeps TestActivity1's thumbnail selection in step with the list's moving selection by forwarding
 * each new position to the adapter.
 */
package com.xiao.ffmpeg;

class HorizontalListItemListener implements HorizontalListView.SelectionMoveListener {
  final TestActivity1 activity;

  HorizontalListItemListener(TestActivity1 activity) {
    this.activity = activity;
  }

  @Override
  public void onSelectionMoved(int position, String name) {
    this.activity.thumbnailAdapter.setSelectedItem(position);
  }
}
