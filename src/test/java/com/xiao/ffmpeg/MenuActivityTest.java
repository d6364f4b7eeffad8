/*
 * Checks the launcher menu under Robolectric: each button starts its screen, and creating the menu
 * copies the stored quality into Project's static bitmap format and bytes per pixel. Those statics
 * outlive a test, so tearDown puts back the low-quality values for the tests that follow.
 */
package com.xiao.ffmpeg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.xiao.ffmpeg.imagescan.AlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher menu. Never destroys MenuActivity (its onDestroy ends the process).
 */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// Reset after every test, since storedQualitySetsGlobals and each new MenuActivity can
		// leave the high-quality values set.
		Project.bitmapConfig = Bitmap.Config.RGB_565;
		Project.bytesPerPixel = 2;
	}

	/** Each of the menu's buttons shows its word and opens its screen, which starts. */
	@Test
	public void buttonsOpenTheirScreens() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		int[] ids = { R.id.item_video, R.id.item_pic, R.id.item_gif, R.id.main_bt_set };
		String[] words = { "Video", "Pictures", "GIF", "Settings" };
		Class<?>[] screens = { VideoBrowser.class, AlbumActivity.class, PreviewGifActivity.class,
				SettingActivity.class };
		for (int i = 0; i < ids.length; i++) {
			Button button = (Button) menu.findViewById(ids[i]);
			assertTrue(words[i], button.isShown());
			assertEquals(words[i], button.getText().toString());
			button.performClick();
			// Robolectric only records the started intent, so the test builds the target screen
			// from it itself.
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(words[i], screens[i].getName(), intent.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent)
					.setup().get();
			// Only the album screen shows a loading dialog; for the others the latest dialog is
			// null or closed, and the wait returns at once.
			waitForLoadingDialog();
			assertFalse(words[i], screen.isFinishing());
			assertTrue(words[i], screen.getWindow().getDecorView().isShown());
		}
	}

	/** The stored quality chooses the frame limit and bitmap format: 1 high, anything else low. */
	@Test
	public void storedQualitySetsGlobals() {
		SettingsManager.getInstance().setQuality(1);
		Robolectric.buildActivity(MenuActivity.class).setup();
		assertEquals(Bitmap.Config.ARGB_8888, Project.bitmapConfig);
		assertEquals(4, Project.bytesPerPixel);

		// Quality 0 stands for "anything else" and must give RGB_565 at 2 bytes per pixel.
		SettingsManager.getInstance().setQuality(0);
		Robolectric.buildActivity(MenuActivity.class).setup();
		assertEquals(Bitmap.Config.RGB_565, Project.bitmapConfig);
		assertEquals(2, Project.bytesPerPixel);
	}

	/** The album screen loads on a thread behind a progress dialog: wait (bounded) until it closes. */
	private static void waitForLoadingDialog() {
		// Five seconds, in nanoseconds.
		long deadline = System.nanoTime() + 5000000000L;
		Dialog dialog;
		// Each pass idles the main looper so the loader's posted dismiss can run; the loop stops
		// when the dialog is gone or closed, or the deadline passes.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowDialog.getLatestDialog();
		} while (dialog != null && dialog.isShowing() && System.nanoTime() < deadline
				&& sleep());
		// A dialog still showing after the deadline fails the test here.
		assertTrue(dialog == null || !dialog.isShowing());
	}

	private static boolean sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// Always true, so the sleep can sit at the end of the loop's && condition.
		return true;
	}
}
