package com.xiao.ffmpeg;

import android.widget.MediaController;

/**
 * The view's player as seen by its MediaController: start and pause resume and pause playback,
 * positions are the view's duration and playPos in ms, and seeking moves the native player.
 */
class PlayerControl implements MediaController.MediaPlayerControl {
	final MYH264View view;

	PlayerControl(MYH264View view) {
		this.view = view;
	}

	@Override
	public void start() {
		// Start resumes from where playback paused rather than starting over.
		view.resumePlayback();
	}

	@Override
	public void pause() {
		view.pausePlayback();
	}

	@Override
	public int getDuration() {
		return view.duration;
	}

	@Override
	public int getCurrentPosition() {
		return view.playPos;
	}

	/**
	 * playPos moves with the seek, as callPixel only adds 40ms a frame to it.
	 */
	@Override
	public void seekTo(int pos) {
		// playPos is set before the native seek, so getCurrentPosition reports the target at once.
		view.playPos = pos;
		view.nativeSeek(pos);
	}

	@Override
	public boolean isPlaying() {
		return view.playing;
	}

	@Override
	public int getBufferPercentage() {
		// No buffering progress is reported.
		return 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		// 0: no audio session is reported.
		return 0;
	}
}
