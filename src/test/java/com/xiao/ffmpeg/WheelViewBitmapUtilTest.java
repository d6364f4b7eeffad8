/*
 * Covers three helpers with no activity around them: the WheelView's change listener,
 * BitmapUtil.cropBitmap's centre crop, and BitmapUtil.drawableToBitmap's copy. The wheel test
 * measures and lays out the view by hand, because it is never attached to a window, then drags it
 * with the synthetic touch sequence that drag builds. The bitmap tests paint known colour bands
 * and read single pixels to find where they end up after the call.
 */
package com.xiao.ffmpeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.xiao.util.BitmapUtil;
import com.xiao.widget.ArrayWheelAdapter;
import com.xiao.widget.WheelChangedListener;
import com.xiao.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WheelViewBitmapUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** The drawing tool wheel of the effects screen: pen, colour, eraser, three rows of 30 px. */
	@Test
	public void theWheelReportsOldAndNewIndexWhenItsItemChanges() {
		WheelView wheel = new WheelView(context);
		wheel.setVisibleItems(3);
		wheel.setAdapter(new ArrayWheelAdapter<String>(new String[] { "Pen", "Colour", "Eraser" }));
		final List<String> changes = new ArrayList<String>();
		wheel.addChangingListener(new WheelChangedListener() {
			@Override
			public void onChanged(WheelView view, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		wheel.setCurrentItem(1);
		// Repeating index 1 adds nothing, so these two calls together record only one 0>1.
		wheel.setCurrentItem(1);
		// An exact 80x90 with three visible items gives rows of 30 px. layout is needed because
		// the wheel has no parent to do it.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 80, 90);
		// Dragging up 35 px from the middle row moves one row, reported as 1>2. The 70 px drag
		// down then moves two rows, each step reported on its own: 2>1, then 1>0.
		drag(wheel, 45, 10);
		drag(wheel, 10, 80);
		assertEquals("[0>1, 1>2, 2>1, 1>0]", changes.toString());
	}

	private static void drag(View view, float y0, float y1) {
		long start = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Seven events 100 ms apart: DOWN at y0, five MOVEs reaching y1 at the fifth, and UP
			// at y1, because min(i, 5) holds the last two at the end. Example: 45 to 10 gives 45,
			// 38, 31, 24, 17, 10, 10.
			MotionEvent event = MotionEvent.obtain(start, start + i * 100, action, 40, y0 + (y1 - y0) * Math.min(i, 5) / 5, 0);
			view.dispatchTouchEvent(event);
			// Returns the event to MotionEvent's pool once the view has handled it.
			event.recycle();
		}
	}

	/** EffectActivity.loadBitmap crops photos to 760x570: 1600x900 loses 200 px (red) each side. */
	@Test
	public void cropBitmapKeepsTheMiddleAtTheAskedSize() {
		Bitmap source = Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(source);
		canvas.drawColor(Color.RED);
		// The clips narrow step by step, leaving red outside x 200..1400, blue at 200..260, green
		// at 260..1340 and yellow at 1340..1400.
		canvas.clipRect(200, 0, 1400, 900);
		canvas.drawColor(Color.YELLOW);
		canvas.clipRect(200, 0, 1340, 900);
		canvas.drawColor(Color.BLUE);
		canvas.clipRect(260, 0, 1340, 900);
		canvas.drawColor(Color.GREEN);
		// For 760x570 (4:3), the 900 px tall source keeps a 1200 px middle, x 200..1400, scaled by
		// 570/900. Each 60 px band shrinks to 38 px: blue at the left edge, green at 380, yellow
		// at the right edge.
		Bitmap crop = BitmapUtil.cropBitmap(source, 760, 570, BitmapUtil.MODE_CROP);
		assertEquals(760, crop.getWidth());
		assertEquals(570, crop.getHeight());
		assertEquals(Color.BLUE, crop.getPixel(2, 285));
		assertEquals(Color.GREEN, crop.getPixel(380, 285));
		assertEquals(Color.YELLOW, crop.getPixel(757, 285));
	}

	/** WorkView.loadImage recycles what drawableToBitmap gives it; the ImageView must still draw. */
	@Test
	public void drawableToBitmapGivesACopyTheCallerMayRecycle() {
		Bitmap shown = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
		shown.eraseColor(Color.RED);
		ImageView image = new ImageView(context);
		image.setImageBitmap(shown);
		Bitmap copy = BitmapUtil.drawableToBitmap(image.getDrawable());
		// The result has to be a new bitmap, not the one the ImageView holds.
		assertNotSame(shown, copy);
		assertEquals(50, copy.getWidth());
		assertEquals(40, copy.getHeight());
		assertEquals(Color.RED, copy.getPixel(25, 20));
		copy.recycle();
		// The ImageView's own bitmap is still usable after the copy is recycled, and the draw
		// below shows the view still paints red.
		assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
		image.layout(0, 0, 50, 40);
		Bitmap screen = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(screen));
		assertEquals(Color.RED, screen.getPixel(25, 20));

		// A null drawable gives null instead of throwing.
		assertNull(BitmapUtil.drawableToBitmap(null));
	}
}
