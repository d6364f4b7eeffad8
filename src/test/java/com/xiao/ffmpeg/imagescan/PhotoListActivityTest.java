/*
 * Robolectric tests of PhotoListActivity that write small coloured PNGs to emulated external
 * storage, wrap them in ThumbImageItems and start the activity with them as the "data" extra. Each
 * test first polls the main looper until every visible cell shows its own photo's colour, and only
 * then taps or drags. Project's singleton entries list and static maxPhotos are shared state, so
 * both are reset around every test.
 */
package com.xiao.ffmpeg.imagescan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.xiao.ffmpeg.EffectActivity;
import com.xiao.ffmpeg.HorizontalListView;
import com.xiao.ffmpeg.Project;
import com.xiao.ffmpeg.R;
import com.xiao.ffmpeg.StickerData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo list shows the album's photos as thumbnails; tapping them fills the clip strip
 * and Project.entries up to Project.maxPhotos; the albums button goes back, next opens the effects.
 * Also the thumbnail task's cancel when a scrolled cell is given another photo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoListActivityTest {
	@Before
	public void setUp() {
		// Marks external storage as mounted so the Camera folder written by photos() can be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Project.getInstance().entries.clear();
	}

	@After
	public void tearDown() {
		// maxPhotos is static and one test lowers it to 2; restoring it here keeps later tests
		// from inheriting that limit.
		Project.maxPhotos = 50;
		Project.getInstance().entries.clear();
	}

	private static int colorOf(int i) {
		// Gives each index its own colour: red steps by 40 per i mod 7, green by 60 per group of
		// seven, blue stays 128. For example, i=9 gives rgb(80, 60, 128). For indices 0 to 27, any
		// two colours differ by at least 40 in one channel, well beyond near()'s tolerance, and
		// none is 0.
		return Color.rgb((i % 7) * 40, (i / 7) * 60, 128);
	}

	/** Photos of an album folder, as AlbumLoadTask hands them on from the media store. */
	private static ArrayList<ThumbImageItem> photos(int count) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		folder.mkdirs();
		ArrayList<ThumbImageItem> items = new ArrayList<ThumbImageItem>();
		for (int i = 0; i < count; i++) {
			File file = new File(folder, "p" + i + ".png");
			Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(colorOf(i));
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			items.add(new ThumbImageItem(i + 1, 7, "Camera", file.getPath(), 1700000000000L + i, 0, 0, 0, 1700000000000L));
		}
		return items;
	}

	private static PhotoListActivity open(ArrayList<ThumbImageItem> items) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoListActivity.class);
		intent.putParcelableArrayListExtra("data", items);
		// setup() takes the activity through create, start, resume and visible, so the list is
		// laid out and its rows exist before the test reads them.
		return Robolectric.buildActivity(PhotoListActivity.class, intent).setup().get();
	}

	private static void settle() {
		// Advances the paused main looper by 50 ms so results that the background thumbnail tasks
		// post, and any fade, get run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static ThumbnailImageView cell(ListView list, int row, int column) {
		// Row and column index the attached child views, not adapter positions, so after a scroll
		// they point at whatever the rows now show.
		return (ThumbnailImageView) ((ViewGroup) list.getChildAt(row)).getChildAt(column);
	}

	/** The middle colour of the thumbnail a cell shows (also while it fades in), or 0. */
	private static int shownColor(ThumbnailImageView view) {
		Drawable drawable = view.getDrawable();
		if (drawable instanceof TransitionDrawable) {
			// Layer 1 of a TransitionDrawable is the image it fades to, so the photo's colour can
			// be read before the fade ends.
			drawable = ((TransitionDrawable) drawable).getDrawable(1);
		}
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static boolean near(int a, int b) {
		// Allows up to 11 per channel, enough to absorb decode and scaling rounding while still
		// telling colorOf values apart.
		return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 12;
	}

	/** Waits (bounded) until every attached cell shows its own photo; says whether they do. */
	private static boolean cellsShowTheirPhotos(ListView list, List<ThumbImageItem> items) throws Exception {
		// The decodes run on real threads, so the wait is a 5-second wall-clock bound; the sleep
		// lets those threads progress between looper runs.
		long deadline = System.currentTimeMillis() + 5000;
		boolean all = false;
		while (!all && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			settle();
			all = true;
			for (int r = 0; r < list.getChildCount(); r++) {
				ViewGroup row = (ViewGroup) list.getChildAt(r);
				for (int c = 0; c < row.getChildCount(); c++) {
					ThumbnailImageView view = (ThumbnailImageView) row.getChildAt(c);
					// Hidden cells, such as the unused slots of a short last row, hold no photo
					// and are skipped.
					if (view.getVisibility() == ViewGroup.VISIBLE) {
						// indexOf maps the cell's item back to its position, which is what chose
						// its colour in photos().
						all &= near(shownColor(view), colorOf(items.indexOf(view.getItem())));
					}
				}
			}
		}
		return all;
	}


	@Test
	public void tappedPhotosFillTheStripUpToTheLimit() throws Exception {
		// A limit of 2 with three photos makes the third tap go over the limit and show the toast.
		Project.maxPhotos = 2;
		ArrayList<ThumbImageItem> items = photos(3);
		PhotoListActivity activity = open(items);
		ListView list = activity.findViewById(R.id.lists);
		assertTrue(cellsShowTheirPhotos(list, items));

		cell(list, 0, 0).performClick();
		cell(list, 0, 1).performClick();
		cell(list, 0, 2).performClick();
		List<StickerData> entries = Project.getInstance().entries;
		assertEquals(2, entries.size());
		assertEquals(items.get(1).getPath(), entries.get(1).getLabel());
		assertEquals(1, entries.get(1).getSourceType());
		// 60 by 40 is the size of the bitmaps that photos() writes, so these values come from the
		// decoded file.
		assertEquals(60, entries.get(1).getWidth());
		assertEquals(40, entries.get(1).getHeight());
		assertEquals("limit 2 !", ShadowToast.getTextOfLatestToast());
		// The strip updates its children on a later looper pass, so the count is read only after
		// settling.
		settle();
		assertEquals(2, ((HorizontalListView) activity.findViewById(R.id.hs_listview)).getChildCount());

		activity.findViewById(R.id.photo).performClick();
		assertEquals(AlbumActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// another album's list keeps the picked clips in its strip; next opens the effects
		PhotoListActivity again = open(photos(1));
		// entries is not cleared between the two activities, so the new list's strip starts with
		// both clips picked earlier.
		settle();
		assertEquals(2, ((HorizontalListView) again.findViewById(R.id.hs_listview)).getChildCount());
		again.findViewById(R.id.next).performClick();
		assertEquals(EffectActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** A picked photo's cell is white with its check; a second tap takes the photo out of the strip. */
	@Test
	public void aSecondTapTakesThePhotoOutAgain() throws Exception {
		ArrayList<ThumbImageItem> items = photos(2);
		PhotoListActivity activity = open(items);
		ListView list = activity.findViewById(R.id.lists);
		assertTrue(cellsShowTheirPhotos(list, items));
		cell(list, 0, 0).performClick();
		cell(list, 0, 1).performClick();
		// The sequence picks photo 0, picks photo 1, then unpicks photo 0, leaving only photo 1.
		cell(list, 0, 0).performClick();
		List<StickerData> entries = Project.getInstance().entries;
		assertEquals(1, entries.size());
		assertEquals(items.get(1).getPath(), entries.get(0).getLabel());
		settle();
		assertEquals(1, ((HorizontalListView) activity.findViewById(R.id.hs_listview)).getChildCount());
		// The whole cell is drawn, not just its drawable, so the white picked state and its check
		// count toward the middle pixel.
		assertEquals(Color.WHITE, drawnMiddle(cell(list, 0, 1)));
		assertNotEquals(Color.WHITE, drawnMiddle(cell(list, 0, 0)));
	}

	private static int drawnMiddle(View view) {
		// Needs a laid-out view, because createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	@Test
	public void aCellScrolledToAnotherPhotoCancelsItsTaskAndShowsTheNewPhoto() throws Exception {
		// With four cells per row, 28 photos make seven rows, enough that a long drag has to
		// rebind recycled cells.
		ArrayList<ThumbImageItem> items = photos(28);
		PhotoListActivity activity = open(items);
		ListView list = activity.findViewById(R.id.lists);
		// each cell with the photo and the loading task it has now
		Map<ThumbnailImageView, Object[]> before = new HashMap<ThumbnailImageView, Object[]>();
		for (int r = 0; r < list.getChildCount(); r++) {
			for (int c = 0; c < 4; c++) {
				// Stores each cell's item and task before the drag; both are later compared by
				// reference.
				before.put(cell(list, r, c), new Object[]{cell(list, r, c).getItem(), cell(list, r, c).getLoaderTask()});
			}
		}

		// a finger drags the list up by most of its height
		long down = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() - 10;
		// The drag moves in 12 steps of (height - 20) / 12 from height - 10 up to 10. For a height
		// of 800, that is steps of 65 from 790 to 10.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 12; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x,
					y - step * (list.getHeight() - 20) / 12f, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_MOVE, x, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_UP, x, 10, 0));

		int reused = 0;
		for (Map.Entry<ThumbnailImageView, Object[]> entry : before.entrySet()) {
			ThumbnailLoadTask task = (ThumbnailLoadTask) entry.getValue()[1];
			// A cell whose item changed was rebound to another photo; a cell with no task recorded
			// has nothing to cancel.
			if (entry.getKey().getItem() != entry.getValue()[0] && task != null) {
				reused++;
				assertTrue(task.isCancelled());
			}
		}
		// Fails if the drag rebound no cells, which would leave the cancel check above with
		// nothing to check.
		assertTrue("cells given other photos: " + reused, reused > 0);
		// Cancelling the old tasks must not stop the rebound cells from ending up with their new
		// photos.
		assertTrue(cellsShowTheirPhotos(list, items));
	}
}
