package com.xiao.ffmpeg;

import android.widget.ImageView;

import com.xiao.widget.WheelChangedListener;
import com.xiao.widget.WheelView;

class ToolWheelListener implements WheelChangedListener {
  final EffectActivity activity;

  ToolWheelListener(EffectActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(WheelView wheel, int oldValue, int newValue) {
    // Wheel slots are 0 for font, 1 for color and 2 for eraser. Visibility values are 0 for
    // VISIBLE, 4 for INVISIBLE and 8 for GONE.
    switch (newValue) {
      case 0:
        this.activity.findViewById(R.id.bt_editor_font).setVisibility(0);
        this.activity.findViewById(R.id.font_seekBar).setVisibility(0);
        ((ImageView) this.activity.findViewById(R.id.iv_current_color_fg)).setVisibility(4);
        this.activity.currentColorView.setVisibility(4);
        ((ColorPickerView) this.activity.findViewById(R.id.color_picker)).setVisibility(4);
        this.activity.findViewById(R.id.bt_editor_eraser).setVisibility(8);
        this.activity.eraserSeekBar.setVisibility(8);
        // The work view mode changes only while previewPlay is not visible. The color slot always
        // sets mode 3.
        if (this.activity.previewPlay.getVisibility() != 0) {
          this.activity.workView.setMode(1);
        }
        break;
      case 1:
        ((ImageView) this.activity.findViewById(R.id.iv_current_color_fg)).setVisibility(0);
        this.activity.currentColorView.setVisibility(0);
        ((ColorPickerView) this.activity.findViewById(R.id.color_picker)).setVisibility(0);
        this.activity.findViewById(R.id.bt_editor_font).setVisibility(8);
        this.activity.findViewById(R.id.font_seekBar).setVisibility(8);
        this.activity.findViewById(R.id.bt_editor_eraser).setVisibility(8);
        this.activity.eraserSeekBar.setVisibility(8);
        this.activity.workView.setMode(3);
        break;
      case 2:
        this.activity.findViewById(R.id.bt_editor_eraser).setVisibility(0);
        this.activity.eraserSeekBar.setVisibility(0);
        ((ImageView) this.activity.findViewById(R.id.iv_current_color_fg)).setVisibility(4);
        this.activity.currentColorView.setVisibility(4);
        ((ColorPickerView) this.activity.findViewById(R.id.color_picker)).setVisibility(4);
        this.activity.findViewById(R.id.bt_editor_font).setVisibility(8);
        this.activity.findViewById(R.id.font_seekBar).setVisibility(8);
        if (this.activity.previewPlay.getVisibility() != 0) {
          this.activity.workView.setMode(0);
        }
        break;
      default:
        break;
    }

  }
}
