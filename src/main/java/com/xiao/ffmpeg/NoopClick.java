/*
 * A click listener with an empty onClick, holding a reference to the NextGifClick that created it.
 */
package com.xiao.ffmpeg;

import android.view.View;

class NoopClick implements View.OnClickListener {
	final NextGifClick nextGifClick;

	NoopClick(NextGifClick nextGifClick) {
		this.nextGifClick = nextGifClick;
	}

	@Override
	public void onClick(View view) {
	}
}
