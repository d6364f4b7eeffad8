/*
 * Click listener that calls dismiss() on the AboutDialog given at construction whenever its view
 * is tapped.
 */
package com.xiao.ffmpeg;

import android.view.View;

/**
 * Closes the about dialog.
 */
class AboutDialogClickListener implements View.OnClickListener {
	final AboutDialog dialog;

	AboutDialogClickListener(AboutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
