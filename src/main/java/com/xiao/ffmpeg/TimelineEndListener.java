package com.xiao.ffmpeg;

class TimelineEndListener implements TimelineRelativeLayout.LayoutCallback {
  final EffectActivity activity;

  TimelineEndListener(EffectActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLayoutDone() {
    // When the timeline is laid out, it seeks to the current position again with the flag false.
    activity.seekTimeline(activity.getTimelinePosition(), false);
  }
}
