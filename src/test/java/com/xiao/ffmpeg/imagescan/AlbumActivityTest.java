/*
 * Fills the Robolectric media store with image rows and matching picture files, then builds the
 * albums screen and checks its grid. addPhoto inserts a row and writes a one-colour picture at the
 * _data path the provider reports, so row and file agree. The scan and cover loading finish at a
 * time the test does not control, so each test polls. It idles the main looper in small steps and
 * sleeps between them until the grid shows what is expected or five seconds pass, and only then
 * asserts. cover, near and cellTitled read a cell's cover colour and title.
 */
package com.xiao.ffmpeg.imagescan;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.xiao.ffmpeg.R;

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
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The albums screen lists the image folders of the media store with cover and count, and a
 * folder opens the photo list with its photos.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
	@Before
	public void mount() {
		// Runs before each test, so the paths the provider hands out are on mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Inserts an image row as the media scanner does (the provider sets _data from the relative
	 * path and name), then writes a picture of one colour at that path.
	 */
	private static String addPhoto(String folder, String name, String mime, long modified, int color) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, mime);
		values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
		// The bucket id is the folder string's hashCode, so photos given the same folder string
		// share one bucket.
		values.put(MediaStore.Images.Media.BUCKET_ID, folder.hashCode());
		// DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds: 1700000000 s becomes
		// 1700000000000 ms.
		values.put(MediaStore.Images.Media.DATE_TAKEN, modified * 1000);
		values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
		values.put(MediaStore.Images.Media.ORIENTATION, 0);
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		String path;
		// The provider fills _data from RELATIVE_PATH and DISPLAY_NAME; reading it back gives the
		// file path the screen will open.
		try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
			cursor.moveToFirst();
			path = cursor.getString(0);
		}
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// The folder under that path may not exist yet, so it is created before the write.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG only for image/png; every other MIME type is written as JPEG.
			bitmap.compress(mime.equals("image/png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		}
		return path;
	}

	/** The colour in the middle of an album cell's cover, or 0. */
	private static int cover(View cell) {
		// The cell may still hold no bitmap while its cover loads; any drawable that is not a
		// BitmapDrawable counts as 0.
		Drawable drawable = ((MyImageView) cell.findViewById(R.id.group_image)).getDrawable();
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static boolean near(int a, int b) {
		// A tolerance below 12 per channel lets the small colour shifts of JPEG pass.
		return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 12;
	}

	private static View cellTitled(GridView grid, String title) {
		// Only cells laid out as grid children are searched; null means no cell with that title is
		// shown yet.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (title.equals(((TextView) cell.findViewById(R.id.group_title)).getText().toString())) {
				return cell;
			}
		}
		return null;
	}

	@Test
	public void albumsShowCoverAndCountAndOpenThePhotoList() throws Exception {
		// Camera gets three rows: a red JPEG (the oldest), a green PNG and a white GIF. Trip gets
		// one blue PNG with a time between them.
		String first = addPhoto("DCIM/Camera/", "first.jpg", "image/jpeg", 1700000000L, Color.RED);
		String second = addPhoto("DCIM/Camera/", "second.png", "image/png", 1700000100L, Color.GREEN);
		addPhoto("DCIM/Camera/", "moving.gif", "image/gif", 1700000200L, Color.WHITE);
		addPhoto("Pictures/Trip/", "trip.png", "image/png", 1700000050L, Color.BLUE);

		AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.main_grid);
		View camera = null;
		View tripCell = null;
		// Each round runs 20 ms of main-looper time, looks for both cells with their expected
		// covers, and sleeps 10 ms so other threads can progress. The loop stops on success or
		// after five seconds.
		long deadline = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			camera = cellTitled(grid, "Camera");
			tripCell = cellTitled(grid, "Trip");
			if (camera != null && tripCell != null && near(cover(camera), Color.RED) && near(cover(tripCell), Color.BLUE)) {
				break;
			}
			Thread.sleep(10);
		}
		assertNotNull("Camera album shown", camera);
		assertNotNull("Trip album shown", tripCell);
		// Two albums, one per distinct folder.
		assertEquals(2, grid.getChildCount());
		// the GIF is not counted; the cover is the oldest photo of the folder
		assertEquals("2", ((TextView) camera.findViewById(R.id.group_count)).getText().toString());
		assertEquals("1", ((TextView) tripCell.findViewById(R.id.group_count)).getText().toString());
		assertTrue(near(cover(camera), Color.RED));
		assertTrue(near(cover(tripCell), Color.BLUE));

		// Clicks the Camera cell through the grid, with its position and item id, as a tap would.
		int position = grid.getPositionForView(camera);
		grid.performItemClick(camera, position, grid.getItemIdAtPosition(position));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoListActivity.class.getName(), next.getComponent().getClassName());
		// The photo list gets the two counted photos, the red one first and then the green one.
		ArrayList<ThumbImageItem> photos = next.getParcelableArrayListExtra("data");
		assertEquals(2, photos.size());
		assertEquals(first, photos.get(0).getPath());
		assertEquals(second, photos.get(1).getPath());
		// Opening an album also finishes the albums screen.
		assertTrue(activity.isFinishing());
	}

	/** With no photos the screen shows no albums, and it can be left before or after its scan ends. */
	@Test
	public void noPhotosShowNoAlbumsAndTheScreenCanBeLeftAnyTime() throws Exception {
		// Creates the screen and destroys it at once, before its scan can end; the test passes
		// only if that raises nothing.
		Robolectric.buildActivity(AlbumActivity.class).create().destroy();
		ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class).setup();
		GridView grid = controller.get().findViewById(R.id.main_grid);
		long deadline = System.currentTimeMillis() + 5000;
		// Waits until an adapter has been set, which the test takes as the scan having ended.
		while (grid.getAdapter() == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertEquals(0, grid.getAdapter().getCount());
		// Leaves the screen after its scan has ended, the other case of leaving.
		controller.pause().stop().destroy();
	}
}
