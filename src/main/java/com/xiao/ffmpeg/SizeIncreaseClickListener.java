/*
 * Grows the activity's radius by 10 per click and moves radiusSeekBar to the result.
 */
package com.xiao.ffmpeg;

import android.view.View;

class SizeIncreaseClickListener implements View.OnClickListener {
  final EffectActivity activity;

  SizeIncreaseClickListener(EffectActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // The step applies only up to 90: 90 becomes 100, while 95 stays 95.
    if (this.activity.radius <= 90) {
      this.activity.radius += 10;
    }

    this.activity.radiusSeekBar.setProgress(this.activity.radius);
  }
}
