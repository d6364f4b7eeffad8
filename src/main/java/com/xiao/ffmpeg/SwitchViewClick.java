package com.xiao.ffmpeg;

import android.view.View;

/**
 * Flips the switch state, shows the matching on or off view and then notifies any listener.
 */
class SwitchViewClick implements View.OnClickListener {
	final MySwichView switchView;

	SwitchViewClick(MySwichView mySwichView) {
		switchView = mySwichView;
	}

	@Override
	public void onClick(View paramView) {
		if (switchView.value) {
			switchView.value = false;
		} else {
			switchView.value = true;
		}
		if (switchView.value) {
			// 4 is View.INVISIBLE and 0 is View.VISIBLE, so hidden views keep their space.
			switchView.offButton.setVisibility(4);
			switchView.onButton.setVisibility(0);
		} else {
			switchView.offButton.setVisibility(0);
			switchView.onButton.setVisibility(4);
		}
		if (switchView.listener != null)
			switchView.listener.onToggle(switchView.value);
	}
}
