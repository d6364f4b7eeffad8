/*
 * Reacts to the editor's tool wheel by showing one tool's controls and hiding the others. For the
 * font and eraser slots it changes workView's mode only while previewPlay is not visible; the
 * color slot always sets mode 3.
 */
package com.xiao.ffmpeg;

import android.view.View;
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
    // Wheel slots are 0 for font, 1 for color and 2 for eraser.
    switch (newValue) {
      // Font slot: the font button and seek bar are shown, the color views become INVISIBLE and so
      // keep their layout space, and the eraser controls are GONE.
      case 0:
        this.activity.findViewById(R.id.bt_editor_font).setVisibility(View.VISIBLE);
        this.activity.findViewById(R.id.font_seekBar).setVisibility(View.VISIBLE);
        ((ImageView) this.activity.findViewById(R.id.iv_current_color_fg)).setVisibility(View.INVISIBLE);
        this.activity.currentColorView.setVisibility(View.INVISIBLE);
        ((ColorPickerView) this.activity.findViewById(R.id.color_picker)).setVisibility(View.INVISIBLE);
        this.activity.findViewById(R.id.bt_editor_eraser).setVisibility(View.GONE);
        this.activity.eraserSeekBar.setVisibility(View.GONE);
        // While previewPlay is visible the mode is left as it is, so the font slot does not switch
        // workView to mode 1.
        if (this.activity.previewPlay.getVisibility() != View.VISIBLE) {
          this.activity.workView.setMode(1);
        }
        break;
      case 1:
        ((ImageView) this.activity.findViewById(R.id.iv_current_color_fg)).setVisibility(View.VISIBLE);
        this.activity.currentColorView.setVisibility(View.VISIBLE);
        ((ColorPickerView) this.activity.findViewById(R.id.color_picker)).setVisibility(View.VISIBLE);
        this.activity.findViewById(R.id.bt_editor_font).setVisibility(View.GONE);
        this.activity.findViewById(R.id.font_seekBar).setVisibility(View.GONE);
        this.activity.findViewById(R.id.bt_editor_eraser).setVisibility(View.GONE);
        this.activity.eraserSeekBar.setVisibility(View.GONE);
        // Picking a color always puts workView in mode 3, whether or not previewPlay is visible.
        this.activity.workView.setMode(3);
        break;
      case 2:
        this.activity.findViewById(R.id.bt_editor_eraser).setVisibility(View.VISIBLE);
        this.activity.eraserSeekBar.setVisibility(View.VISIBLE);
        ((ImageView) this.activity.findViewById(R.id.iv_current_color_fg)).setVisibility(View.INVISIBLE);
        this.activity.currentColorView.setVisibility(View.INVISIBLE);
        ((ColorPickerView) this.activity.findViewById(R.id.color_picker)).setVisibility(View.INVISIBLE);
        this.activity.findViewById(R.id.bt_editor_font).setVisibility(View.GONE);
        this.activity.findViewById(R.id.font_seekBar).setVisibility(View.GONE);
        // Eraser slot: mode 0 is set only when previewPlay is hidden, as in the font slot.
        if (this.activity.previewPlay.getVisibility() != View.VISIBLE) {
          this.activity.workView.setMode(0);
        }
        break;
      // Any other wheel value leaves every control and the mode unchanged.
      default:
        break;
    }

  }
}
