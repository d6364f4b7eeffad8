/*
 * A dialog that takes over the back key: it marks the rotate text view as pressed and dismisses
 * its input dialog.
 */
package com.xiao.ffmpeg;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

class KeyBackDialog extends Dialog {
	final RotateTextView view;

	KeyBackDialog(RotateTextView rotateTextView, Context context, int theme) {
		super(context, theme);
		view = rotateTextView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back is consumed here; every other key goes on to the default Dialog handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			view.pressed = true;
			view.inputDialog.dismiss();
			return true;
		}

		return super.onKeyDown(keyCode, keyEvent);
	}
}
