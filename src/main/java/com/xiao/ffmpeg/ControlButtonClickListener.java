/*
 * Routes clicks on the edit control buttons to the current EffectActivity instance. Save, previous
 * and next act on frames, and cancel restores the preview state. Each activity call is skipped
 * when getInstance returns null, so a click then changes nothing apart from logging or hiding the
 * controls.
 */
package com.xiao.ffmpeg;

import android.view.View;

class ControlButtonClickListener implements View.OnClickListener {
  final AddControlView controlView;

  ControlButtonClickListener(AddControlView controlView) {
    this.controlView = controlView;
  }

  @Override
  public void onClick(View view) {
    // Dispatches on the clicked view's id; ids not listed here are ignored.
    switch (view.getId()) {
      case R.id.control_layer:
        System.out.println("R.id.control_layer=2131230855");
        // falls through to save
      case R.id.control_save:
        if (EffectActivity.getInstance() != null) {
          EffectActivity.getInstance().saveCurrentFrame();
        }
        System.out.println("onclick control_save");
        break;
      case R.id.control_previous:
        if (EffectActivity.getInstance() != null) {
          EffectActivity.getInstance().showPreviousFrame();
        }
        break;
      case R.id.control_next:
        if (EffectActivity.getInstance() != null) {
          EffectActivity.getInstance().showNextFrame();
        }
        break;
      case R.id.control_cancel:
        // The controls are hidden even when no activity instance exists.
        this.controlView.hideControls();
        if (EffectActivity.getInstance() != null) {
          // Cancel undoes edit mode: the play overlay shows again, workView goes back to mode 3
          // with no circle, and the current frame is redrawn.
          EffectActivity.getInstance().previewPlay.setVisibility(View.VISIBLE);
          EffectActivity.getInstance().workView.setMode(3);
          EffectActivity.getInstance().workView.setCircle(false);
          EffectActivity.getInstance().refreshCurrentFrame();
        }
        break;
      default:
        break;
    }
  }
}
