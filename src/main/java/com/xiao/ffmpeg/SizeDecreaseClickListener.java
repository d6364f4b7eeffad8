/*
 * Shrinks the activity's radius by 10 per click and moves radiusSeekBar to the result.
 */
package com.xiao.ffmpeg;

import android.view.View;

class SizeDecreaseClickListener implements View.OnClickListener {
  final EffectActivity activity;

  SizeDecreaseClickListener(EffectActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // The step is skipped below 10: for example, 15 becomes 5 but 5 stays 5.
    if (this.activity.radius >= 10) {
      this.activity.radius -= 10;
    }

    this.activity.radiusSeekBar.setProgress(this.activity.radius);
  }
}
