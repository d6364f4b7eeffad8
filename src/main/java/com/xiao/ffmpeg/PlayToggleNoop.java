/*
 * Runnable that the play toggle posts after each click; its run method does nothing.
 */
package com.xiao.ffmpeg;

class PlayToggleNoop implements Runnable {
    final PlayToggleClickListener toggle;

    PlayToggleNoop(PlayToggleClickListener listener) {
        this.toggle = listener;
    }

    @Override
    public void run() {
    }
}
