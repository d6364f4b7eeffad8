package com.xiao.ffmpeg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The text screen as the effects screen starts it: a 760x570 picture as JPEG bytes in "bitmap".
 * The text typed in its dialog, moved, turned and coloured, comes back with its transform.
 */
@RunWith(RobolectricTestRunner.class)
public class PicActivityTest {
	/**
	 * Set by the test before any helper runs; show() draws this screen.
	 */
	private PicActivity screen;

	/**
	 * Runs posted work and redraws, so views and layout reflect the last gesture before anything
	 * is read.
	 */
	private void show() {
		Screens.screen(screen);
	}

	/**
	 * A down, two moves (halfway, then end), and an up at the end, all with one time. Equal start
	 * and end points make a tap.
	 */
	private void drag(View view, float x0, float y0, float x1, float y1) {
		long now = SystemClock.uptimeMillis();
		float[][] points = { { x0, y0 }, { (x0 + x1) / 2, (y0 + y1) / 2 }, { x1, y1 }, { x1, y1 } };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			MotionEvent event = MotionEvent.obtain(now, now, actions[i], points[i][0], points[i][1], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		show();
	}

	@Test
	public void typedTextComesBackWithItsTransform() {
		Bitmap picture = Bitmap.createBitmap(760, 570, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFFE0E0E0);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicActivity.class).putExtra("bitmap", jpeg.toByteArray());
		screen = Robolectric.buildActivity(PicActivity.class, intent).setup().get();
		show();
		RotateTextView text = (RotateTextView) screen.findViewById(R.id.RotateText);
		// the text starts centred on the screen's middle, in the view's coordinates
		DisplayMetrics metrics = new DisplayMetrics();
		screen.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Integer halves taken before widening: a 481 px wide screen gives 240, not 240.5.
		float px = metrics.widthPixels / 2, py = metrics.heightPixels / 2;

		// a tap on the text opens the input dialog; two typed lines replace the hint
		drag(text, px, py, px, py);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.InputPicText)).setText("Hello\nWorld");
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		show();
		assertFalse(dialog.isShowing());

		// moved 20 px right and 10 down, turned 30 degrees by its handle, coloured red
		drag(text, px, py, px + 20, py + 10);
		// The text's centre now sits here; the handle and the dx/dy checks below start from it.
		px += 20;
		py += 10;
		// the handle (60x60) hangs from the text's bottom right corner
		double hx = text.textBitmap.getWidth() / 2 + 30, hy = text.textBitmap.getHeight() / 2 + 30;
		// Turns the handle point 30 degrees about the text centre at the same radius. With hx = hy
		// = 100: r ≈ 141.4, a = 75°, end ≈ (36.6, 136.6).
		double r = Math.hypot(hx, hy), a = Math.atan2(hy, hx) + Math.toRadians(30);
		drag(text, (float) (px + hx), (float) (py + hy), (float) (px + r * Math.cos(a)), (float) (py + r * Math.sin(a)));
		View picker = screen.findViewById(R.id.color_picker);
		// The picker keeps 18 px at each side and splits the rest into 10 cells; 2.5 cells in is
		// the middle of the third, which the red check below relies on.
		float cell = (picker.getWidth() - 36) / 10f;
		drag(picker, 18 + cell * 2.5f, picker.getHeight() / 2, 18 + cell * 2.5f, picker.getHeight() / 2);

		// back returns the text image and its transform to the caller
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		// Back reports a cancel yet still carries the result intent.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		byte[] png = result.getByteArrayExtra("bitmap");
		Bitmap sticker = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertTrue("two lines", sticker.getHeight() > 60);
		int[] pixels = new int[sticker.getWidth() * sticker.getHeight()];
		sticker.getPixels(pixels, 0, sticker.getWidth(), 0, 0, sticker.getWidth(), sticker.getHeight());
		int red = 0;
		for (int p : pixels) {
			red += Color.alpha(p) > 200 && Color.red(p) > 200 && Color.green(p) < 60 ? 1 : 0;
		}
		assertTrue("red text", red > 20);
		// the sticker's top left in the picture's coordinates: the picture is drawn centred in the view
		assertEquals(px - sticker.getWidth() / 2 - (metrics.widthPixels / 2 - 380), result.getFloatExtra("dx", -1), 1);
		assertEquals(py - sticker.getHeight() / 2 - (text.getHeight() / 2 - 285), result.getFloatExtra("dy", -1), 1);
		assertEquals(30, result.getFloatExtra("dgree", 0), 2);
	}
}
