package com.xiao.ffmpeg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static com.xiao.ffmpeg.Screens.screen;
import static com.xiao.ffmpeg.Screens.touch;

/**
 * The text image: the screen draws red text on its photo, and a touch-drag moves the photo
 * with its text to the touched point and turns it along the drag; the D-pad moves the text.
 */
@RunWith(RobolectricTestRunner.class)
public class GetTextImageTest {

	@Test
	public void drawsTextOnPhotoAndTouchMovesAndTurnsIt() {
		Activity activity = Robolectric.buildActivity(GetTextImageActivity.class).setup().get();
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The screenshot is taken in window coordinates, so every read adds the view's offset.
		Bitmap shot = screen(activity);
		// The photo is drawn from (20, 40), the touch point's red dot, with the text's baseline 10 px
		// down its left edge.
		int photo = shot.getPixel(at[0] + 250, at[1] + 250);
		assertNotEquals(Color.RED, photo);
		assertEquals(photo, shot.getPixel(at[0] + 100, at[1] + 200));
		int red = 0;
		// The text is counted as pixels with strong red and little green in a band around the
		// baseline.
		for (int x = 40; x < 200; x++) {
			for (int y = 38; y < 52; y++) {
				red += Color.red(shot.getPixel(at[0] + x, at[1] + y)) > 200
						&& Color.green(shot.getPixel(at[0] + x, at[1] + y)) < 100 ? 1 : 0;
			}
		}
		assertTrue("red text pixels: " + red, red > 50);

		// Down at (150, 200), dragged 10 px right and down: the view follows the drag, the photo's
		// corner goes to the touched point and the photo turns by 45 degrees.
		touch(activity, MotionEvent.ACTION_DOWN, at[0] + 150, at[1] + 200);
		touch(activity, MotionEvent.ACTION_MOVE, at[0] + 160, at[1] + 210);
		touch(activity, MotionEvent.ACTION_UP, at[0] + 160, at[1] + 210);
		// The view is located again, because the drag moved it.
		view.getLocationInWindow(at);
		shot = screen(activity);
		int cornerX = at[0] + 150;
		int cornerY = at[1] + 200;
		// The red dot sits 8 px above the new corner.
		assertEquals(Color.RED, shot.getPixel(cornerX, cornerY - 8));
		assertEquals(photo, shot.getPixel(cornerX, cornerY + 60));
		assertNotEquals(photo, shot.getPixel(cornerX + 60, cornerY));
		assertNotEquals(photo, shot.getPixel(at[0] + 100, at[1] + 100));
	}

	@Test
	public void keysMoveTheText() {
		// A device's D-pad leaves touch mode, and the focusable view takes the keys.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		Activity activity = Robolectric.buildActivity(GetTextImageActivity.class).setup().get();
		int top = redTop(activity);
		for (int i = 0; i < 30; i++) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		}
		// Touch mode is restored before the assertions, so a failure here cannot leave it off for
		// later tests.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		assertTrue(top > 0);
		// 30 presses must move the text at least 30 px, which is at least 1 px per press.
		assertTrue("text top " + top + " -> " + redTop(activity), redTop(activity) >= top + 30);
	}

	/** The first row of red text or dot below the view's red frame. */
	private static int redTop(Activity activity) {
		int[] at = new int[2];
		((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getLocationInWindow(at);
		Bitmap shot = screen(activity);
		// The first 30 px are skipped so the view's red frame is not taken for text.
		for (int y = at[1] + 30; y < at[1] + 300; y++) {
			for (int x = at[0] + 30; x < at[0] + 200; x++) {
				if (Color.red(shot.getPixel(x, y)) > 200 && Color.green(shot.getPixel(x, y)) < 100) {
					return y - at[1];
				}
			}
		}
		return -1;
	}
}
