package com.xiao.ffmpeg;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * After each change of a MyEditText, shows or hides its clear icon and hands the new text to the
 * field's TextChangedListener, if one is set.
 */
class ClearTextWatcher implements TextWatcher {
	final MyEditText editText;

	ClearTextWatcher(MyEditText editText) {
		this.editText = editText;
	}

	/**
	 * Nothing is done before or during a change; only the finished text matters.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The icon is updated first, so it follows the text even when no listener is set.
		editText.updateClearIcon();
		// The listener is set after construction, so early changes have nobody to tell.
		if (editText.textChangedListener != null) {
			editText.textChangedListener.onTextChanged(s);
		}
	}
}
