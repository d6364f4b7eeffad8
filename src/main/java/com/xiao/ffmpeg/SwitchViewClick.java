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
		if (switchView.checked) {
			switchView.checked = false;
		} else {
			switchView.checked = true;
		}
		if (switchView.checked) {
			// 4 is View.INVISIBLE and 0 is View.VISIBLE, so hidden views keep their space.
			switchView.offView.setVisibility(4);
			switchView.onView.setVisibility(0);
		} else {
			switchView.offView.setVisibility(0);
			switchView.onView.setVisibility(4);
		}
		if (switchView.listener != null)
			switchView.listener.onCheckedChanged(switchView.checked);
	}
}
