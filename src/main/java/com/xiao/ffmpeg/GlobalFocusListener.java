/*
 * Registered for focus changes anywhere in the view tree, it takes no action when focus moves.
 */
package com.xiao.ffmpeg;

import android.view.View;
import android.view.ViewTreeObserver;

class GlobalFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
  final EffectActivity activity;

  GlobalFocusListener(EffectActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onGlobalFocusChanged(View oldFocus, View newFocus) {
  }
}
