package com.xiao.ffmpeg;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The GIF export: from the effects screen's export button a GIF of the project's clips is
 * written to <external storage>/HiGif/MyGif/<MMddHHmmss>.gif with the set size and frame time,
 * scanned, and the preview opens; an export of no clips, or of a photo that can't be read, is
 * reported as failed and leaves no file.
 */
@RunWith(RobolectricTestRunner.class)
public class GifExportTest {
	File storage;
	File gifDir;

	@Before
	public void setUp() throws Exception {
		// Class.forName initialises MenuActivity's statics before the project and settings are
		// used.
		Class.forName("com.xiao.ffmpeg.MenuActivity");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		storage = Environment.getExternalStorageDirectory();
		gifDir = new File(storage, "HiGif/MyGif");
		Project.instance = null;
		Project.getInstance().entries.clear();
		ScanProvider.scanned.clear();
		// The provider is registered under the media authority so the scan request reaches
		// ScanProvider.
		Robolectric.setupContentProvider(ScanProvider.class, "media");
	}

	@After
	public void tearDown() {
		Project.getInstance().entries.clear();
		Project.instance = null;
		// Settings change these statics, so they are put back for later tests.
		Project.autoSize = true;
		Project.width = 160;
		Project.height = 160;
	}

	@Test
	public void exportButtonWritesPhotoClipsAsGif() throws Exception {
		// Size 220x220, frame time 100 ms, as picked in the settings.
		SettingsManager.getInstance().setSize(2);
		SettingsManager.getInstance().setTime(2);
		Project.instance = null;
		Project.getInstance().entries.add(photoClip("p0.jpg", Color.RED));
		Project.getInstance().entries.add(photoClip("p1.jpg", Color.GREEN));
		Project.getInstance().entries.add(photoClip("p2.jpg", Color.BLUE));
		EffectActivity activity = Robolectric.buildActivity(EffectActivity.class).setup().get();
		activity.findViewById(R.id.btn_export1).performClick();

		Intent preview = waitForPreview(activity);
		assertEquals(PreviewGifActivity.class.getName(), preview.getComponent().getClassName());
		// The wait dialog was shown for the export and is gone.
		assertSame(activity.progressDialog, ShadowDialog.getLatestDialog());
		assertFalse(activity.progressDialog.isShowing());
		File[] gifs = gifDir.listFiles();
		assertEquals(1, gifs.length);
		// The name follows MMddHHmmss, which is ten digits.
		assertTrue(gifs[0].getName(), gifs[0].getName().matches("\\d{10}\\.gif"));
		// GIF delays are in hundredths of a second, so 100 ms is 10 for each of the 3 frames.
		assertArrayEquals(new int[] { 220, 220, 3, 10, 10, 10 }, readGif(gifs[0]));
		assertEquals(Color.RED, BitmapFactory.decodeFile(gifs[0].getPath()).getPixel(110, 110));
		waitFor(() -> !ScanProvider.scanned.isEmpty());
		// The path is compared as a canonical path.
		assertEquals(List.of(gifs[0].getCanonicalPath()), ScanProvider.scanned);
	}

	@Test
	public void rawPixelClipsKeepTheirSizeWithinTheMaximum() throws Exception {
		// Auto size (the first frame's, within 760x570), frame time 5 s; video frames as raw pixels.
		SettingsManager.getInstance().setSize(0);
		SettingsManager.getInstance().setTime(9);
		Project.instance = null;
		for (int i = 0; i < 2; i++) {
			Bitmap frame = Bitmap.createBitmap(1520, 600, Project.bitmapConfig);
			frame.eraseColor(i == 0 ? Color.BLUE : Color.GREEN);
			ByteBuffer pixels = ByteBuffer.allocate(frame.getByteCount());
			frame.copyPixelsToBuffer(pixels);
			StickerData clip = new StickerData();
			clip.setSourceType(0);
			clip.setData(pixels.array());
			clip.setWidth(1520);
			clip.setHeight(600);
			Project.getInstance().entries.add(clip);
		}
		EffectActivity activity = Robolectric.buildActivity(EffectActivity.class).setup().get();
		activity.findViewById(R.id.btn_export1).performClick();

		waitForPreview(activity);
		File gif = gifDir.listFiles()[0];
		// 1520x600 halves to 760x300 to fit the 760 width while keeping the ratio, and 300 fits
		// under 570. A 5 s delay is 500.
		assertArrayEquals(new int[] { 760, 300, 2, 500, 500 }, readGif(gif));
		assertEquals(Color.BLUE, BitmapFactory.decodeFile(gif.getPath()).getPixel(380, 150));
	}

	@Test
	public void failedExportsAreReported() throws Exception {
		// The video editor's export with no frames cut: a toast says it failed.
		File video = new File(storage, "test.mp4");
		try (InputStream in = getClass().getResourceAsStream("/video/test.mp4")) {
			Files.copy(in, video.toPath());
		}
		Intent intent = new Intent().putExtra("filename", video.getPath());
		H264Android editor = Robolectric.buildActivity(H264Android.class, intent).setup().get();
		shadowOf(editor).clickMenuItem(3);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("GIF export failed", ShadowToast.getTextOfLatestToast());
		assertFalse(gifDir.exists() && gifDir.list().length > 0);

		// Next from there, and the effects screen's export of no clips: the same toast, no preview.
		ShadowToast.reset();
		EffectActivity empty = Robolectric.buildActivity(EffectActivity.class).setup().get();
		empty.findViewById(R.id.btn_export1).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("GIF export failed", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(empty).getNextStartedActivity());
		assertFalse(gifDir.exists() && gifDir.list().length > 0);

		// The effects screen's export of a photo that is gone by then: the wait dialog closes,
		// no preview opens and the part written is removed.
		Project.getInstance().entries.add(photoClip("a.jpg", Color.RED));
		Project.getInstance().entries.add(photoClip("b.jpg", Color.GREEN));
		EffectActivity activity = Robolectric.buildActivity(EffectActivity.class).setup().get();
		// The file is deleted after the screen opens, so only the export finds it gone.
		new File(storage, "b.jpg").delete();
		activity.findViewById(R.id.btn_export1).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() == activity.progressDialog
				&& !activity.progressDialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, gifDir.list().length);
		assertTrue(ScanProvider.scanned.isEmpty());
	}

	/** A 320x240 photo of one colour in external storage, as the photo list adds it to the clips. */
	private StickerData photoClip(String name, int color) throws Exception {
		Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		File file = new File(storage, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		StickerData clip = new StickerData();
		clip.setSourceType(1);
		clip.setLabel(file.getPath());
		clip.setWidth(320);
		clip.setHeight(240);
		return clip;
	}

	private static Intent waitForPreview(EffectActivity activity) throws InterruptedException {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Runs the main looper's work until the condition holds, for at most ten seconds. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// The assert fails the test once ten seconds have passed without the condition.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			// Runs what the worker posted to the main looper, such as toasts, dialog changes and
			// starting the preview.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Width, height, image count and each graphics control block's delay, read from the GIF's blocks. */
	private static int[] readGif(File file) throws Exception {
		byte[] b = Files.readAllBytes(file.toPath());
		assertEquals("GIF89a", new String(b, 0, 6, "US-ASCII"));
		List<Integer> out = new ArrayList<>(List.of(u16(b, 6), u16(b, 8), 0));
		// The header is 6 signature bytes plus a 7-byte screen descriptor. If flag 0x80 is set, a
		// global colour table of 3 << (n + 1) bytes follows. For example, n = 7 gives 768.
		int p = 13 + ((b[10] & 0x80) != 0 ? 3 << ((b[10] & 7) + 1) : 0);
		// 0x3B is the trailer that ends the file.
		while (b[p] != 0x3B) {
			if (b[p] == 0x21) {
				// 0xF9 marks a graphic control extension. Its delay is at offset 4, after the
				// introducer, the label, the size byte and the packed byte.
				if (b[p + 1] == (byte) 0xF9) {
					out.add(u16(b, p + 4));
				}
				p = skipBlocks(b, p + 2);
			} else {
				assertEquals(0x2C, b[p]);
				out.set(2, out.get(2) + 1);
				// A 10-byte image descriptor, then any local colour table, then one LZW code-size
				// byte before the data sub-blocks.
				p += 10 + ((b[p + 9] & 0x80) != 0 ? 3 << ((b[p + 9] & 7) + 1) : 0);
				p = skipBlocks(b, p + 1);
			}
		}
		return out.stream().mapToInt(Integer::intValue).toArray();
	}

	private static int skipBlocks(byte[] b, int p) {
		while (b[p] != 0) {
			// Each sub-block is a length byte and that many data bytes. A zero length ends the
			// chain.
			p += (b[p] & 0xff) + 1;
		}
		return p + 1;
	}

	private static int u16(byte[] b, int p) {
		// Little-endian, as GIF stores all its 16-bit fields.
		return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8;
	}

	/** The device's media provider, as far as the scanner's scan_file call goes: it notes the file. */
	public static class ScanProvider extends ContentProvider {
		/**
		 * Synchronized, because the scan can arrive from the export's worker while the test reads
		 * the list.
		 */
		static final List<String> scanned = Collections.synchronizedList(new ArrayList<>());

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// arg is the path of the file handed to scan_file.
			scanned.add(arg);
			Bundle result = new Bundle();
			result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
			return result;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
