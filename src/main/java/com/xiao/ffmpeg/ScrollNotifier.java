package com.xiao.ffmpeg;

class ScrollNotifier implements Runnable {
  final TimelineHorizontalScrollView scrollView;

  ScrollNotifier(TimelineHorizontalScrollView scrollView) {
    this.scrollView = scrollView;
  }

  @Override
  public void run() {
    // Clears notifiedScroll first so that the next scroll reports onStart again, even while
    // listeners run.
    scrollView.notifiedScroll = false;

    for (PlayheadListener listener : this.scrollView.scrollListeners) {
      listener.onStop(this.scrollView, this.scrollView.getScrollX(), this.scrollView.getScrollY(), this.scrollView.scrollPending);
    }

    // Reset only after every listener has seen the pending flag for this stop.
    scrollView.scrollPending = false;
  }
}
