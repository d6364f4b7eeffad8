package com.xiao.ffmpeg;

import java.util.Iterator;

class ScrollNotifier implements Runnable {
  final TimelineHorizontalScrollView scrollView;

  ScrollNotifier(TimelineHorizontalScrollView scrollView) {
    this.scrollView = scrollView;
  }

  @Override
  public void run() {
    // Clears the pending flag first so that a new scroll check can be scheduled while listeners
    // run.
    scrollView.scrollCheckPending = false;

    for (Iterator iterator = this.scrollView.listeners.iterator(); iterator.hasNext();) {
      PlayheadListener listener = (PlayheadListener) iterator.next();
      listener.onStop(this.scrollView, this.scrollView.getScrollX(), this.scrollView.getScrollY(), this.scrollView.scrolledByUser);
    }

    // Reset only after every listener has seen the user-driven flag for this stop.
    scrollView.scrolledByUser = false;
  }
}
