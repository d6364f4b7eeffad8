package com.xiao.ffmpeg;

class TimelineEndListener implements com.xiao.ffmpeg.TimelineRelativeLayout.EndListener {
  final EffectActivity activity;

  TimelineEndListener(EffectActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onEnd() {
    // When the timeline ends, it seeks to the current position again with the flag false.
    activity.seekTimeline(activity.getTimelinePosition(), false);
  }
}
