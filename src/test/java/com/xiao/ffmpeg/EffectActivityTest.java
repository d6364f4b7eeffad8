package com.xiao.ffmpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The effects screen, after the app's start (MenuActivity), on clips put in Project.entries as the
 * photo list (image files, source type 1) and the video editor (raw pixels, source type 0) put them. Each clip
 * is two halves of two colours; the screen edits clips at 760x570, so they are compared at that size.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {
	/**
	 * Each row holds a clip's left and right half colours. Clip i uses row i % 3, so a fourth clip
	 * would repeat clip 0.
	 */
	private static final int[][] COLOURS = { { 0xFFC83232, 0xFF32C832 }, { 0xFF3232C8, 0xFFC8C832 },
			{ 0xFFC832C8, 0xFF32C8C8 } };
	private List<StickerData> clips;
	private EffectActivity screen;

	@Before
	public void startApp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The singleton is reset, so the app start below works on a new project, and clips is the
		// list that project holds.
		Project.instance = null;
		Robolectric.buildActivity(MenuActivity.class).setup();
		clips = Project.getInstance().entries;
	}

	@After
	public void forgetClips() {
		Project.instance = null;
	}

	/** Opens the screen on clips of the given kinds (true: raw pixels 160x120, false: a 320x240 photo). */
	private void open(boolean... raw) throws Exception {
		for (int i = 0; i < raw.length; i++) {
			// Both sizes are 4:3 like 760x570, so scaling to the screen's size keeps the halves at
			// x 0..379 and 380..759.
			Bitmap b = Bitmap.createBitmap(raw[i] ? 160 : 320, raw[i] ? 120 : 240, Project.bitmapConfig);
			b.eraseColor(COLOURS[i % 3][0]);
			Canvas c = new Canvas(b);
			// The clip limits drawColor to the right half, and the left half keeps the erase
			// colour.
			c.clipRect(b.getWidth() / 2, 0, b.getWidth(), b.getHeight());
			c.drawColor(COLOURS[i % 3][1]);
			StickerData clip = new StickerData();
			clip.setWidth(b.getWidth());
			clip.setHeight(b.getHeight());
			if (raw[i]) {
				// Raw data is exactly getByteCount bytes in Project.bitmapConfig, and look()
				// decodes it with the same config.
				ByteBuffer buffer = ByteBuffer.allocate(b.getByteCount());
				b.copyPixelsToBuffer(buffer);
				clip.setData(buffer.array());
			} else {
				File file = new File(Environment.getExternalStorageDirectory(), "clip" + i + ".png");
				try (FileOutputStream out = new FileOutputStream(file)) {
					b.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				clip.setSourceType(1);
				clip.setLabel(file.getPath());
			}
			clips.add(clip);
		}
		screen = Robolectric.buildActivity(EffectActivity.class).setup().get();
		show();
	}

	/** Runs what is posted and draws the screen, as a user sees it. */
	private void show() {
		Screens.screen(screen);
	}

	private static Bitmap look(StickerData clip) {
		Bitmap b;
		if (clip.getSourceType() == 0) {
			b = Bitmap.createBitmap(clip.getWidth(), clip.getHeight(), Project.bitmapConfig);
			b.copyPixelsFromBuffer(ByteBuffer.wrap(clip.getData()));
		} else {
			b = BitmapFactory.decodeFile(clip.getLabel());
		}
		return Bitmap.createScaledBitmap(b, 760, 570, true);
	}

	private List<Bitmap> looks() {
		List<Bitmap> list = new ArrayList<Bitmap>();
		for (StickerData clip : clips) {
			list.add(look(clip));
		}
		return list;
	}

	private static boolean near(int a, int b) {
		// Each channel may differ by up to 30, which absorbs rounding from scaling and pixel
		// formats.
		return Math.abs(Color.red(a) - Color.red(b)) <= 30 && Math.abs(Color.green(a) - Color.green(b)) <= 30
				&& Math.abs(Color.blue(a) - Color.blue(b)) <= 30;
	}

	/** How many pixels of two 760x570 pictures differ. */
	private static int changed(Bitmap a, Bitmap b) {
		// 760 * 570 = 433,200 pixels. Both pictures must be that size, as look() makes them.
		int[] pa = new int[760 * 570];
		int[] pb = new int[760 * 570];
		a.getPixels(pa, 0, 760, 0, 0, 760, 570);
		b.getPixels(pb, 0, 760, 0, 0, 760, 570);
		int n = 0;
		for (int i = 0; i < pa.length; i++) {
			n += near(pa[i], pb[i]) ? 0 : 1;
		}
		return n;
	}

	private static boolean yellowInColumn(Bitmap b, int x) {
		// These 100 rows are centred on row 285, the middle of 570.
		for (int y = 235; y < 335; y++) {
			if (near(b.getPixel(x, y), Color.YELLOW)) {
				return true;
			}
		}
		return false;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void drag(View view, float x0, float y0, float x1, float y1) {
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 5; i++) {
			touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
		}
		touch(view, MotionEvent.ACTION_UP, x1, y1);
		show();
	}

	private void tap(int id) {
		screen.findViewById(id).performClick();
		show();
	}

	/** Taps an item that starts a worker thread and waits (bounded) for it. */
	private void tapAndWait(int id) throws InterruptedException {
		// New threads with the default "Thread-" prefix that the JVM gives unnamed threads are
		// taken as the worker the tap started.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		screen.findViewById(id).performClick();
		long deadline = System.currentTimeMillis() + 20000;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				// Each join waits at least 1 ms, because join(0) would wait forever once the
				// deadline has passed.
				thread.join(Math.max(1, deadline - System.currentTimeMillis()));
			}
		}
		show();
	}

	private void tapClip(int index) {
		ViewGroup list = (ViewGroup) screen.findViewById(R.id.hs_listview);
		View cell = list.getChildAt(index);
		// Coordinates are relative to the list: the cell's left edge plus half its width, and half
		// its height.
		touch(list, MotionEvent.ACTION_DOWN, cell.getLeft() + cell.getWidth() / 2f, cell.getHeight() / 2f);
		touch(list, MotionEvent.ACTION_UP, cell.getLeft() + cell.getWidth() / 2f, cell.getHeight() / 2f);
		show();
	}

	/** The colours the work view shows on its row y. */
	private int[] shownRow(int y) {
		View work = screen.findViewById(R.id.workView);
		Bitmap b = Bitmap.createBitmap(work.getWidth(), work.getHeight(), Bitmap.Config.ARGB_8888);
		work.draw(new Canvas(b));
		int[] row = new int[b.getWidth()];
		b.getPixels(row, 0, b.getWidth(), 0, y, b.getWidth(), 1);
		return row;
	}

	private int shownLeft() {
		View work = screen.findViewById(R.id.workView);
		// A quarter of the width on the middle row falls in the left half's colour.
		return shownRow(work.getHeight() / 2)[work.getWidth() / 4];
	}

	@Test
	public void effectsChangeTheClipsAndPlayStepsThroughThem() throws Exception {
		open(false, false, true);
		View play = screen.findViewById(R.id.preview_play);
		View work = screen.findViewById(R.id.workView);

		// play shows each clip in turn (every frame the task publishes), then the selected one again
		List<Integer> seen = new ArrayList<Integer>();
		seen.add(shownLeft());
		play.performClick();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long deadline = System.currentTimeMillis() + 20000;
		// Main tasks run one at a time and the picture is sampled after each, so no published
		// frame is missed. The play button shows again when play ends.
		while (play.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
			if (main.isIdle()) {
				Thread.sleep(10);
				continue;
			}
			main.runOneTask();
			// Only changes are recorded, so four entries are the three clips and then the selected
			// clip 0 again.
			if (!near(seen.get(seen.size() - 1), shownLeft())) {
				seen.add(shownLeft());
			}
		}
		assertEquals(4, seen.size());
		for (int i = 0; i < 4; i++) {
			assertTrue("play " + i, near(seen.get(i), COLOURS[i % 3][0]));
		}

		// a filter (negative) and a frame (the last one) change every clip
		List<Bitmap> before = looks();
		tap(R.id.ln_top_filter);
		tapAndWait(R.id.dipian);
		List<Bitmap> after = looks();
		for (int i = 0; i < 3; i++) {
			// (190, 285) is in the left half on the middle row.
			int was = before.get(i).getPixel(190, 285);
			assertTrue("negative " + i, near(after.get(i).getPixel(190, 285), Color.rgb(255 - Color.red(was),
					255 - Color.green(was), 255 - Color.blue(was))));
		}
		before = after;
		tap(R.id.ln_top_frame);
		tapAndWait(R.id.frame12);
		after = looks();
		for (int i = 0; i < 3; i++) {
			// More than 10,000 of the 433,200 pixels must change.
			assertTrue("frame " + i, changed(before.get(i), after.get(i)) > 10000);
		}

		// the lens: on clip 0, a drag moves its circle 30 px right; saved, the two halves' border
		// bulges left near the lens and stays put away from it
		tapClip(0);
		tap(R.id.ln_top_haha);
		float cx = work.getWidth() / 2f, cy = work.getHeight() / 2f;
		drag(work, cx, cy, cx + 30, cy);
		int[] row = shownRow((int) cy);
		// The circle's yellow edge is 80 px either side of its centre, which was dragged 30 px
		// right.
		assertTrue("circle", near(row[(int) cx + 30 - 80], Color.YELLOW) && near(row[(int) cx + 30 + 80], Color.YELLOW));
		tap(R.id.control_save);
		before = after;
		after = looks();
		// Column 370 is just left of the halves' border at 380. Row 285 is near the lens and row
		// 150 is away from it.
		assertFalse("lens", near(before.get(0).getPixel(370, 285), after.get(0).getPixel(370, 285)));
		assertTrue("lens", near(before.get(0).getPixel(370, 150), after.get(0).getPixel(370, 150)));

		// a pen stroke, saved, is on the clip
		tap(R.id.ln_top_draw);
		cy = work.getHeight() / 2f;
		drag(work, cx - 100, cy + 40, cx + 100, cy + 40);
		tap(R.id.control_save);
		before = after;
		after = looks();
		assertTrue("stroke", yellowInColumn(after.get(0), 380));
		assertFalse("stroke", yellowInColumn(before.get(0), 380));

		// the text screen's result is stamped on every clip
		tap(R.id.ln_top_text);
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(PicActivity.class.getName(), request.intent.getComponent().getClassName());
		PicActivity pic = Robolectric.buildActivity(PicActivity.class, request.intent).setup().get();
		pic.findViewById(R.id.finishi).performClick();
		assertTrue(pic.isFinishing());
		// The text screen's result is delivered back to this screen as the system would deliver
		// it.
		shadowOf(screen).receiveResult(request.intent, shadowOf(pic).getResultCode(), shadowOf(pic).getResultIntent());
		show();
		before = after;
		after = looks();
		for (int i = 0; i < 3; i++) {
			assertTrue("text " + i, changed(before.get(i), after.get(i)) > 300);
		}
	}

	/** The lens tab, tapped while play has loaded the next frame, reads the frame still shown. */
	@Test
	public void theLensTabWorksWhilePlaying() throws Exception {
		open(false, false);
		screen.findViewById(R.id.preview_play).performClick();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Play runs until the preview shows exactly currentBitmap.
		while (!(screen.previewImage.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) screen.previewImage.getDrawable()).getBitmap() == screen.currentBitmap)) {
			main.runOneTask();
		}
		Bitmap shown = screen.currentBitmap;
		// Then it waits off the main thread until the worker has loaded a different frame.
		while (screen.currentBitmap == shown || screen.currentBitmap == null) {
			Thread.sleep(5);
		}
		tap(R.id.ln_top_haha);
		while (screen.loading) {
			main.idleFor(Duration.ofMillis(10));
		}
		// The frame still shown must stay usable while the tab opens.
		assertFalse(shown.isRecycled());
	}

	/** A clip whose photo is gone from storage opens as a blank frame. */
	@Test
	public void aClipWhoseFileIsGoneOpensBlank() {
		StickerData clip = new StickerData();
		clip.setSourceType(1);
		clip.setLabel(new File(Environment.getExternalStorageDirectory(), "gone.png").getPath());
		clips.add(clip);
		screen = Robolectric.buildActivity(EffectActivity.class).setup().get();
		show();
		assertEquals(Color.BLACK, shownLeft());
	}

		/** In the draw tab, next shows the next clip with the strokes drawn so far where they were. */
	@Test
	public void nextKeepsTheStrokesWhereTheyWereDrawn() throws Exception {
		open(false, false);
		tap(R.id.ln_top_draw);
		View work = screen.findViewById(R.id.workView);
		float cx = work.getWidth() / 2f, cy = work.getHeight() / 2f;
		drag(work, cx - 100, cy + 40, cx + 100, cy + 40);
		int[] before = shownRow((int) cy + 40);
		tap(R.id.control_next);
		int[] after = shownRow((int) cy + 40);
		// A band 20 px wider than each end of the 200 px stroke.
		for (int x = (int) cx - 120; x < cx + 120; x++) {
			assertEquals("x " + x, near(before[x], Color.YELLOW), near(after[x], Color.YELLOW));
		}
	}

		/** The list's selection listener is SizeListener, which sets the range filters work on. */
	@Test
	public void aFilterChangesTheClipsFromTheSelectedOneToTheLastLoaded() throws Exception {
		open(false, true, false, true, false);
		tapClip(2);
		List<StickerData> old = new ArrayList<StickerData>(clips);
		tap(R.id.ln_top_filter);
		tapAndWait(R.id.gray);
		assertEquals(2, screen.selectedIndex);
		assertTrue(screen.loadedMaxIndex > 2);
		for (int i = 0; i < clips.size(); i++) {
			// Clips before the selected one or after the last loaded one stay the same objects.
			// The ones in between are replaced.
			if (i < 2 || i > screen.loadedMaxIndex) {
				assertSame(old.get(i), clips.get(i));
			} else {
				assertNotSame(old.get(i), clips.get(i));
				int p = look(clips.get(i)).getPixel(570, 285);
				// x 570 lies in the right half.
				assertTrue("grey " + i, Math.abs(Color.red(p) - Color.blue(p)) < 8 && Math.abs(Color.red(p) - Color.green(p)) < 8);
			}
		}
	}

	/** Every frame item frames clips smaller than 720x500 (the screen edits them at 760x570). */
	@Test
	public void everyFrameItemFramesASmallClip() throws Exception {
		open(true);
		tap(R.id.ln_top_frame);
		for (int id : screen.frameIds) {
			// The old clip is taken before each tap, because the frame replaces the project's
			// entry.
			StickerData old = clips.get(0);
			tapAndWait(id);
			assertTrue(screen.getResources().getResourceEntryName(id), changed(look(old), look(clips.get(0))) > 1000);
		}
	}
}
