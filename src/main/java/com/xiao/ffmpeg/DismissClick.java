/*
 * When the input dialog is dismissed, hides the keyboard for the rotate text view and sends
 * message what 2 to the view's handler.
 */
package com.xiao.ffmpeg;

import android.content.DialogInterface;

import com.xiao.util.KeyboardHider;

class DismissClick implements DialogInterface.OnDismissListener {
	final RotateTextView view;

	DismissClick(RotateTextView rotateTextView) {
		view = rotateTextView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		KeyboardHider.hideKeyboard(view);
		view.handler.sendEmptyMessage(2);
	}
}
