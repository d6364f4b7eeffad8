/*
 * Passes every touch on its view to TestActivity1.handleTouch after logging, and returns true so
 * the event is always consumed.
 */
package com.xiao.ffmpeg;

import android.view.MotionEvent;
import android.view.View;

class TouchEffectListener implements View.OnTouchListener {
  final TestActivity1 activity;

  TouchEffectListener(TestActivity1 activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    System.out.println("哈哈特效");
    this.activity.handleTouch(event);
    return true;
  }
}
