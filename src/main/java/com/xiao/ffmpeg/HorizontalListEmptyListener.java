package com.xiao.ffmpeg;

/**
 * Satisfies HorizontalListView.DeleteListener for TestActivity1 with empty handlers, so list
 * changes and deletions trigger nothing.
 */
class HorizontalListEmptyListener implements HorizontalListView.DeleteListener {
  final TestActivity1 activity;

  HorizontalListEmptyListener(TestActivity1 activity) {
    this.activity = activity;
  }

  @Override
  public void onListChanged() {
  }

  @Override
  public void onItemDeleted(int position, String name) {
  }
}
