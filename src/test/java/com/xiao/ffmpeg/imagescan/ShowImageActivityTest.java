package com.xiao.ffmpeg.imagescan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.xiao.ffmpeg.R;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image grid shows the given pictures with check boxes, and back tells how many are
 * checked. Also BitmapLoader's cache-then-callback path, which fills that grid.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {
	/**
	 * PNG is lossless, so cells are compared with these colours exactly.
	 */
	private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static ArrayList<String> pictures(String prefix) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
		folder.mkdirs();
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < COLORS.length; i++) {
			// The prefix keeps each test's files apart in the shared Pictures folder.
			File file = new File(folder, prefix + i + ".png");
			Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(COLORS[i]);
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			paths.add(file.getPath());
		}
		return paths;
	}

	private static ShowImageActivity open(ArrayList<String> paths) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class);
		intent.putStringArrayListExtra("data", paths);
		return Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
	}

	/** The colour in the middle of the picture a grid cell shows (the placeholder is a picture too). */
	private static int shownColor(GridView grid, int cell) {
		Drawable drawable = ((MyImageView) grid.getChildAt(cell).findViewById(R.id.child_image)).getDrawable();
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * Waits (bounded) for the background decodes to reach the grid: cell i shows colors[i], or,
	 * where that is 0, none of the pictures' colours.
	 */
	private static boolean gridShows(GridView grid, int[] colors) throws Exception {
		long deadline = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Cells not yet attached make this pass fail rather than index out of range.
			boolean all = grid.getChildCount() == colors.length;
			for (int i = 0; all && i < colors.length; i++) {
				int shown = shownColor(grid, i);
				all = colors[i] != 0 ? shown == colors[i]
						: shown != COLORS[0] && shown != COLORS[1] && shown != COLORS[2];
			}
			if (all) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	@Test
	public void gridShowsThePicturesAndBackTellsTheCheckedCount() throws Exception {
		ShowImageActivity activity = open(pictures("grid"));
		GridView grid = activity.findViewById(R.id.child_grid);
		assertTrue(gridShows(grid, COLORS));

		grid.getChildAt(0).findViewById(R.id.child_checkbox).performClick();
		grid.getChildAt(2).findViewById(R.id.child_checkbox).performClick();
		grid.getChildAt(1).findViewById(R.id.child_checkbox).performClick();
		// Cell 1 is tapped twice, so only cells 0 and 2 stay checked and back reports 2.
		grid.getChildAt(1).findViewById(R.id.child_checkbox).performClick();
		activity.onBackPressed();
		assertEquals("选中2 item", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aLoadedPictureComesFromTheCacheOthersThroughTheCallback() throws Exception {
		ArrayList<String> paths = pictures("cache");
		// This first open puts all three pictures in the cache.
		assertTrue(gridShows((GridView) open(paths).findViewById(R.id.child_grid), COLORS));

		// once loaded, a picture shows from the cache even when its file is gone; a picture never
		// loaded whose file is gone keeps the placeholder
		for (String path : paths) {
			// The delete must succeed, or the second open could still read the files.
			assertTrue(new File(path).delete());
		}
		// The never-loaded path goes in at index 1 and pushes green and blue to 2 and 3.
		paths.add(1, new File(new File(paths.get(0)).getParent(), "never.png").getPath());
		GridView grid = open(paths).findViewById(R.id.child_grid);
		assertTrue(gridShows(grid, new int[]{Color.RED, 0, Color.GREEN, Color.BLUE}));
	}
}
