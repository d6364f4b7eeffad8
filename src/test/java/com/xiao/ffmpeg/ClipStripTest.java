/*
 * Robolectric tests of the photo list's clip strip. openAndPick writes three one-colour PNGs to
 * external storage, opens PhotoListActivity on them and taps the first few so they land in
 * Project.entries, then stores the activity and strip in fields the touch helpers read. The
 * helpers send synthetic touches in window coordinates and run the main looper after each gesture.
 * Checks read clip order by identity from Project.entries, the selection mark from a cell's
 * background alpha, and the thumbnail from its centre pixel.
 */
package com.xiao.ffmpeg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.xiao.ffmpeg.imagescan.PhotoListActivity;
import com.xiao.ffmpeg.imagescan.ThumbImageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clip strip (HorizontalListView, HorizontalAdapter) on the photo list: a long-press drag moves
 * a clip and keeps the selection on it, a drop on the trash removes the clip from Project.entries,
 * and each kind of clip gets its thumbnail.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipStripTest {
	/**
	 * Photo p{i}.png is filled with COLORS[i], so thumbnail checks can map a shown colour back to
	 * the photo it came from.
	 */
	private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
	private PhotoListActivity activity;
	private HorizontalListView strip;

	@Before
	public void setUp() {
		// Without a mounted state the test could not create the camera folder and photo files
		// under external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The raw-frame test builds its pixel bytes in this config, so it is fixed before every
		// test.
		Project.bitmapConfig = Bitmap.Config.RGB_565;
		// entries belongs to the shared Project instance, so it is cleared here and in tearDown to
		// keep each test's clips to itself.
		Project.getInstance().entries.clear();
	}

	@After
	public void tearDown() {
		Project.getInstance().entries.clear();
	}

	/** Opens the photo list on three photos of one colour each and taps the first `picks` of them. */
	private List<StickerData> openAndPick(int picks) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		folder.mkdirs();
		ArrayList<ThumbImageItem> items = new ArrayList<ThumbImageItem>();
		for (int i = 0; i < COLORS.length; i++) {
			File file = new File(folder, "p" + i + ".png");
			Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(COLORS[i]);
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			items.add(new ThumbImageItem(i + 1, 7, "Camera", file.getPath(), 1700000000000L + i, 0, 0, 0, 1700000000000L));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoListActivity.class);
		intent.putParcelableArrayListExtra("data", items);
		// setup() runs the activity through create, start and resume; the window-focus call then
		// gives it focus as a device would before any touch arrives.
		ActivityController<PhotoListActivity> controller = Robolectric.buildActivity(PhotoListActivity.class, intent).setup();
		controller.windowFocusChanged(true);
		activity = controller.get();
		strip = activity.findViewById(R.id.hs_listview);
		// The photo grid's first row is used; clicking child i picks photo i, so entries end up in
		// pick order.
		ViewGroup row = (ViewGroup) ((ListView) activity.findViewById(R.id.lists)).getChildAt(0);
		for (int i = 0; i < picks; i++) {
			row.getChildAt(i).performClick();
		}
		// Runs the work posted by the picks, so the strip has laid out its cells before the caller
		// reads them.
		settle();
		return Project.getInstance().entries;
	}

	private static void settle() {
		// The paused main looper's clock moves 50 ms ahead and every task due by then runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** A touch on the screen at window coordinates, as the finger gives it. */
	private void touch(int action, long downTime, float x, float y) {
		// Every event of one gesture carries the same downTime, so views treat them as one
		// gesture; the event time is the current clock.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		// Dispatching through the decor view sends window coordinates to whatever view lies there,
		// including the trash outside the strip.
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	private int[] centreOf(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// A view at window (100, 20) sized 80x60 gives (140, 50).
		return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
	}

	/** Taps strip cell `cell` at its centre. */
	private void tapCell(int cell) {
		int[] at = centreOf(strip.getChildAt(cell));
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, at[0], at[1]);
		touch(MotionEvent.ACTION_UP, down, at[0], at[1]);
		settle();
	}

	/** Long-presses strip cell `from` and drags it to (x, y) in window coordinates, then lets go. */
	private void longPressAndDrop(int from, float x, float y) {
		int[] start = centreOf(strip.getChildAt(from));
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, start[0], start[1]);
		// Holding the finger down for a simulated second passes the long-press timeout, so the
		// drag has started before the first move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Eleven moves run from step 0 (the start) to step 10 (the target); with start x 40 and
		// target 244, step 5 is at x 142.
		for (int step = 0; step <= 10; step++) {
			touch(MotionEvent.ACTION_MOVE, down, start[0] + (x - start[0]) * step / 10, start[1] + (y - start[1]) * step / 10);
		}
		touch(MotionEvent.ACTION_UP, down, x, y);
		settle();
	}

	private int shownColor(int cell) {
		// The thumbnail is the cell's first child, an ImageView showing a BitmapDrawable.
		Drawable drawable = ((ImageView) ((ViewGroup) strip.getChildAt(cell)).getChildAt(0)).getDrawable();
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private boolean marked(int cell) {
		Drawable background = strip.getChildAt(cell).getBackground();
		// A ColorDrawable whose colour is fully transparent counts as unmarked, like a cell with
		// no colour background.
		return background instanceof ColorDrawable && Color.alpha(((ColorDrawable) background).getColor()) != 0;
	}

	@Test
	public void dragMovesTheClipAndTheSelectionGoesWithIt() throws Exception {
		List<StickerData> entries = openAndPick(3);
		StickerData first = entries.get(0);
		StickerData second = entries.get(1);
		StickerData third = entries.get(2);
		tapCell(0);
		assertTrue(marked(0));

		int[] target = centreOf(strip.getChildAt(2));
		// The drop point is a few pixels right of the last cell's centre, inside that cell.
		longPressAndDrop(0, target[0] + 4, target[1]);
		assertEquals(3, entries.size());
		// Identity checks show the same StickerData objects were reordered, with the first moved
		// to the end.
		assertTrue(entries.get(0) == second && entries.get(1) == third && entries.get(2) == first);
		assertTrue(marked(2));
		assertFalse(marked(0));
		assertEquals(Color.RED, shownColor(2));
	}

	/** A quick drag past the last clip puts the clip last; the selected clip it passes keeps the mark. */
	@Test
	public void aQuickDragPastTheEndPutsTheClipLast() throws Exception {
		List<StickerData> entries = openAndPick(3);
		StickerData first = entries.get(0);
		StickerData second = entries.get(1);
		StickerData third = entries.get(2);
		tapCell(1);

		int[] start = centreOf(strip.getChildAt(0));
		// Four cell steps right of cell 0's centre lies beyond the third cell; with centre 50 and
		// step 100, far is 450.
		int far = start[0] + 4 * (strip.getChildAt(1).getLeft() - strip.getChildAt(0).getLeft());
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, start[0], start[1]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// A move at the start point and then one jump to far gives a drag with no moves in
		// between.
		touch(MotionEvent.ACTION_MOVE, down, start[0], start[1]);
		touch(MotionEvent.ACTION_MOVE, down, far, start[1]);
		touch(MotionEvent.ACTION_UP, down, far, start[1]);
		settle();
		assertEquals(3, entries.size());
		assertTrue(entries.get(0) == second && entries.get(1) == third && entries.get(2) == first);
		// The selected second clip is now at index 0 and keeps the mark.
		assertTrue(marked(0));
		assertFalse(marked(1));
	}

	/** Scrolled past its first clip, the strip keeps every clip one cell step after the one before. */
	@Test
	public void aScrolledStripKeepsItsClipsInStep() throws Exception {
		List<StickerData> entries = openAndPick(3);
		// Five more source-type-1 clips reuse the three photo paths in turn, making eight clips.
		for (int i = 0; i < 5; i++) {
			StickerData clip = new StickerData();
			clip.setSourceType(1);
			clip.setLabel(entries.get(i % 3).getLabel());
			entries.add(clip);
		}
		strip.adapter.notifyDataSetChanged();
		settle();
		int step = strip.getChildAt(1).getLeft() - strip.getChildAt(0).getLeft();
		// With scrollX = step + 10, the expected left of child 0 is step - (step + 10) = -10.
		strip.scrollX = step + 10;
		strip.requestLayout();
		settle();
		assertEquals(0, strip.firstIndex);
		assertEquals(step - strip.scrollX, strip.getChildAt(0).getLeft());
	}

	@Test
	public void aClipDroppedOnTheTrashLeavesTheProject() throws Exception {
		List<StickerData> entries = openAndPick(3);
		StickerData second = entries.get(1);
		int[] trash = centreOf(activity.findViewById(R.id.ed_fm_delete));
		longPressAndDrop(1, trash[0], trash[1]);
		assertEquals(2, entries.size());
		assertFalse(entries.contains(second));
		assertEquals(2, strip.getChildCount());
		// Only two cells remain, and cell 1 now shows the third, blue photo.
		assertEquals(Color.BLUE, shownColor(1));
	}

	@Test
	public void rawFramesAndPhotoFilesEachGetTheirThumbnail() throws Exception {
		// a frame cut in the video editor: raw pixels in Project.bitmapConfig
		Bitmap frame = Bitmap.createBitmap(80, 60, Project.bitmapConfig);
		frame.eraseColor(Color.YELLOW);
		ByteBuffer pixels = ByteBuffer.allocate(frame.getByteCount());
		// The buffer receives the pixels in the bitmap's own config; the strip is expected to read
		// them back in Project.bitmapConfig.
		frame.copyPixelsToBuffer(pixels);
		StickerData cut = new StickerData();
		cut.setSourceType(0);
		cut.setWidth(80);
		cut.setHeight(60);
		cut.setData(pixels.array());
		// The cut goes in before the screen opens, so it is clip 0 and the picked red photo
		// follows at 1.
		Project.getInstance().entries.add(cut);

		openAndPick(1);
		assertEquals(2, strip.getChildCount());
		assertEquals(Color.YELLOW, shownColor(0));
		assertEquals(Color.RED, shownColor(1));
	}
}
