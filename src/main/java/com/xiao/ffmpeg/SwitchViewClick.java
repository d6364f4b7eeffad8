/*
 * Flips the switch's value, shows the matching on or off button and passes the new value to the
 * listener when one is set.
 */
package com.xiao.ffmpeg;

import android.view.View;

class SwitchViewClick implements View.OnClickListener {
	final MySwichView switchView;

	SwitchViewClick(MySwichView mySwichView) {
		switchView = mySwichView;
	}

	@Override
	public void onClick(View view) {
		// Flipping comes before the visibility update and the callback, so both see the new value.
		if (switchView.value) {
			switchView.value = false;
		} else {
			switchView.value = true;
		}
		if (switchView.value) {
			// INVISIBLE rather than GONE, so hidden views keep their space.
			switchView.offButton.setVisibility(View.INVISIBLE);
			switchView.onButton.setVisibility(View.VISIBLE);
		} else {
			switchView.offButton.setVisibility(View.VISIBLE);
			switchView.onButton.setVisibility(View.INVISIBLE);
		}
		if (switchView.listener != null)
			switchView.listener.onToggle(switchView.value);
	}
}
