/*
 * Hides the soft keyboard for the given rotate text view whenever the dialog this listener watches
 * is cancelled.
 */
package com.xiao.ffmpeg;

import android.content.DialogInterface;

import com.xiao.util.KeyboardHider;

class CancelClick implements DialogInterface.OnCancelListener {
	final RotateTextView view;

	CancelClick(RotateTextView rotateTextView) {
		view = rotateTextView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		KeyboardHider.hideKeyboard(view);
	}
}
