package com.xiao.ffmpeg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

/** Draws an activity's window and touches it, as a user sees and taps the screen. */
final class Screens {
	private Screens() {
	}

	/** Runs what is posted, then draws the whole window into a bitmap. */
	static Bitmap screen(Activity activity) {
		// Without idling, posted layout or drawing work would not have run and the shot could be
		// stale.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		// A window not laid out has size 0, and createBitmap throws for that.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		return shot;
	}

	/**
	 * Goes through the activity, so the event reaches whichever view lies at x, y in window
	 * coordinates.
	 */
	static void touch(Activity activity, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
