package com.xiao.ffmpeg;

import com.xiao.util.Logger;

/**
 * Player thread of the view: the native decoder plays the view's video from playPos on this
 * thread, handing each frame to callPixel, and returns when stopped or at the end of the file.
 */
class PlayerThread extends Thread {
	final MYH264View view;

	PlayerThread(MYH264View view) {
		super();
		this.view = view;
	}

	@Override
	public void run() {
		Logger.logInfo("play from " + view.playPos);
		// This blocks for the whole playback. playPos is read when the thread runs, so a seek made
		// before then sets where it starts.
		view.naExportVideoToBMP(view.playPos);
		Logger.logInfo("play over");
	}
}
