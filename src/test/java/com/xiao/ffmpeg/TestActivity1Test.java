package com.xiao.ffmpeg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static com.xiao.ffmpeg.Screens.screen;
import static com.xiao.ffmpeg.Screens.touch;

/**
 * The lens test screen: it shows <external storage>/1.jpg over a strip of 1.jpg and 2.jpg,
 * a tap on a clip of the strip selects it, and dragging the lens changes the picture around it.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivity1Test {

	@Test
	public void showsFirstPhotoAndDraggedLensChangesIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1.jpg: 384x294 (the screen's picture size) in vertical stripes of red and blue, 48 px wide.
		Bitmap photo = Bitmap.createBitmap(384, 294, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 384; x++) {
			for (int y = 0; y < 294; y++) {
				// 48 px stripes: x = 24 is red, x = 72 blue, x = 120 red.
				photo.setPixel(x, y, x / 48 % 2 == 0 ? Color.RED : Color.BLUE);
			}
		}
		savePhoto(photo, "1.jpg");
		// Reuses the bitmap once 1.jpg is written; 2.jpg is all green.
		photo.eraseColor(Color.GREEN);
		savePhoto(photo, "2.jpg");

		// High quality (the settings' quality switch): 32-bit pixels fill the screen's pixel buffer.
		Bitmap.Config config = Project.bitmapConfig;
		// Set only while the screen is built and restored even if building throws, since the
		// static outlives this test.
		Project.bitmapConfig = Bitmap.Config.ARGB_8888;
		TestActivity1 activity;
		try {
			activity = Robolectric.buildActivity(TestActivity1.class).setup().get();
		} finally {
			Project.bitmapConfig = config;
		}
		View picture = activity.imageView;
		int[] at = new int[2];
		picture.getLocationInWindow(at);
		// The picture is centred in its view: view x is picture x - (384 - view width) / 2.
		int left = at[0] - (384 - picture.getWidth()) / 2;
		int top = at[1] - (294 - picture.getHeight()) / 2;
		Bitmap before = screen(activity);
		// Samples stripe centres only, skipping those that fall outside the window.
		for (int x = 24; x < 384; x += 48) {
			if (left + x >= 0 && left + x < before.getWidth()) {
				// JPEG shifts colours, so assertColor allows up to 40 per channel.
				assertColor(x / 48 % 2 == 0 ? Color.RED : Color.BLUE, before.getPixel(left + x, top + 147));
			}
		}
		// The strip below shows both photos, 2.jpg second.
		assertEquals(2, activity.listView.getChildCount());
		View second = activity.listView.getChildAt(1);
		second.getLocationInWindow(at);
		assertColor(Color.GREEN, before.getPixel(at[0] + second.getWidth() / 2, at[1] + second.getHeight() / 2));
		// A tap on it selects it.
		touch(activity, MotionEvent.ACTION_DOWN, at[0] + second.getWidth() / 2, at[1] + second.getHeight() / 2);
		touch(activity, MotionEvent.ACTION_UP, at[0] + second.getWidth() / 2, at[1] + second.getHeight() / 2);
		assertEquals(1, activity.thumbnailAdapter.selectedIndex);

		// Drag the lens from the picture's centre 20 px to the right.
		touch(activity, MotionEvent.ACTION_DOWN, left + 192, top + 147);
		touch(activity, MotionEvent.ACTION_MOVE, left + 212, top + 147);
		touch(activity, MotionEvent.ACTION_UP, left + 212, top + 147);
		Bitmap after = screen(activity);
		int changed = 0;
		// Covers 60 px left of the start to 80 px right of the end. Only the top bit of red is
		// compared (/128), so JPEG noise does not count as change.
		for (int x = 132; x < 292; x++) {
			if (Color.red(after.getPixel(left + x, top + 147)) / 128 != Color.red(before.getPixel(left + x, top + 147)) / 128) {
				changed++;
			}
		}
		assertTrue("pixels changed by the lens: " + changed, changed > 10);
		// A point at x 72, y 10 lies far from the lens and must stay unchanged.
		assertEquals(before.getPixel(left + 24 + 48, top + 10), after.getPixel(left + 24 + 48, top + 10));
	}

	private static void assertColor(int expected, int actual) {
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 40
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
	}

	private static void savePhoto(Bitmap photo, String name) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
	}
}
