/*
 * Shows or hides the soft keyboard for the rotate text view's picture text field, driven by the
 * message code it receives.
 */
package com.xiao.ffmpeg;

import android.os.Handler;
import android.os.Message;

class KeyboardHandler extends Handler {
	final RotateTextView view;

	KeyboardHandler(RotateTextView view) {
		this.view = view;
	}

	// 1 shows the soft keyboard, 2 hides it
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The field is made focusable and given focus first, since showSoftInput acts on the
			// view that holds focus.
			this.view.inputPicText.setFocusableInTouchMode(true);
			this.view.inputPicText.setFocusable(true);
			this.view.inputPicText.requestFocus();
			this.view.inputManager.showSoftInput(this.view.inputPicText, 0);
			break;
		case 2:
			if (this.view.inputManager.isActive())
				this.view.inputManager.hideSoftInputFromWindow(
						this.view.getWindowToken(), 0);
			break;
		}
	}
}
