package com.xiao.ffmpeg;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video editor and its native decoder, on src/test/resources/video/test.mp4
 * (160x120, 25 fps, 3 s) copied to the sdcard. Robolectric's surface holder calls no callbacks and
 * gives no canvas; the test does the host's part: it creates the surface with a canvas on a bitmap
 * and can hold the display at one frame (a slow screen), so a tap lands on a known frame.
 */
@RunWith(RobolectricTestRunner.class)
public class H264AndroidTest {
	/**
	 * Every editor opened goes here, so tearDown can pause, stop and destroy all that are still
	 * alive.
	 */
	private final List<ActivityController<H264Android>> editors = new ArrayList<ActivityController<H264Android>>();
	private String video;
	/** Frames drawn on the surface. */
	private final AtomicInteger frames = new AtomicInteger();
	/** playPos of the frame the display holds on, -1 for none. */
	private volatile int holdAt = -1;
	private volatile CountDownLatch held;
	/**
	 * Starts open (count 0), so tearDown's countDown and any await are harmless before a surface
	 * exists.
	 */
	private volatile CountDownLatch release = new CountDownLatch(0);

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(Environment.getExternalStorageDirectory(), "test.mp4");
		try (InputStream in = getClass().getResourceAsStream("/video/test.mp4")) {
			// Files.copy without options throws if test.mp4 already exists in the storage
			// directory.
			Files.copy(in, file.toPath());
		}
		video = file.getAbsolutePath();
		// The Project singleton's strip would otherwise keep clips from an earlier test.
		Project.getInstance().entries.clear();
	}

	@After
	public void tearDown() {
		// Frees a decoder thread blocked in lockCanvas first; destroying the editor while it waits
		// could stall for up to 5 s.
		release.countDown();
		for (ActivityController<H264Android> editor : editors) {
			editor.pause().stop().destroy();
		}
	}

	/** The editor as MainActivity's edit tab starts it for the picked file. */
	private H264Android openEditor() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("filename", video);
		TabHost host = Robolectric.buildActivity(MainActivity.class, intent).setup().get().getTabHost();
		// "编辑" is the edit tab's tag, as MainActivityTest checks.
		ShadowTabHost.ShadowTabSpec edit = Shadow.extract(((ShadowTabHost) Shadow.extract(host)).getSpecByTag("编辑"));
		ActivityController<H264Android> editor = Robolectric.buildActivity(H264Android.class, edit.getContentAsIntent()).setup();
		editors.add(editor);
		return editor.get();
	}

	/** The host destroys the editors that finished. */
	private void destroyFinished() {
		// Iterates a copy because finished editors are removed from the list inside the loop.
		for (ActivityController<H264Android> editor : new ArrayList<ActivityController<H264Android>>(editors)) {
			if (editor.get().isFinishing()) {
				editor.pause().stop().destroy();
				editors.remove(editor);
			}
		}
	}

	/** The host creates the video view's surface: a canvas on a bitmap of the view's size. */
	private void createSurface(final MYH264View view) {
		// laid out first, as the surface comes with the view's size
		shadowOf(Looper.getMainLooper()).idle();
		// Fresh latches for each surface, so a hold in a later editor does not find a latch
		// already counted down.
		held = new CountDownLatch(1);
		release = new CountDownLatch(1);
		final Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				frames.incrementAndGet();
				// Runs on the decoder thread. When the frame at holdAt is about to be drawn, it
				// signals held and blocks for up to 5 s until release, so the main thread can tap
				// while that frame is on screen.
				if (view.playPos == holdAt) {
					held.countDown();
					try {
						release.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
				// Every lock draws on the same bitmap, as a real surface keeps its buffer.
				return new Canvas(screen);
			}
		};
		// surfaceCreated before surfaceChanged, the order a real host uses.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 5 s. The main looper is idled between checks so UI work posted by the
		// decoder thread runs.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A view of the media controller the video view shows (its private field is only read). */
	private static View controllerView(MYH264View view, String id) throws Exception {
		Field field = MYH264View.class.getDeclaredField("mMediaController");
		field.setAccessible(true);
		MediaController controller = (MediaController) field.get(view);
		assertTrue(controller.isShowing());
		// The controller's views come from the framework layout, so their ids are looked up in the
		// "android" package.
		return controller.findViewById(Resources.getSystem().getIdentifier(id, "id", "android"));
	}

	private static Bitmap thumbnail(H264Android editor, int cell) {
		ImageView image = (ImageView) ((ViewGroup) editor.listView.getChildAt(cell)).getChildAt(0);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	private static void touch(View view, float x, int action) {
		long now = SystemClock.uptimeMillis();
		// Touches at mid-height, so only x decides where on the view the event lands.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
	}

	@Test
	public void twoCutsFromAPlayingVideoPutTwoFramesInTheStripAndNextOpensTheEffects() throws Exception {
		final H264Android editor = openEditor();
		final MYH264View view = editor.videoView;
		View cut = editor.findViewById(R.id.img_touch_cut);
		createSurface(view);
		// Cuts at 200 ms and 1200 ms fall in different seconds, so the two clips must differ.
		waitFor(() -> view.playPos >= 200);
		cut.performClick();
		waitFor(() -> view.playPos >= 1200);
		cut.performClick();
		// the video plays on after a cut
		assertTrue(view.playing);
		// One more frame after the second cut shows that playback carries on and is not just
		// flagged as playing.
		int drawn = frames.get();
		waitFor(() -> frames.get() > drawn);

		List<StickerData> clips = Project.getInstance().entries;
		assertEquals(2, clips.size());
		assertEquals(2, editor.adapter.getCount());
		for (StickerData clip : clips) {
			assertEquals(160, clip.getWidth());
			assertEquals(120, clip.getHeight());
		}
		assertFalse(Arrays.equals(clips.get(0).getData(), clips.get(1).getData()));
		// the strip shows the two frames
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, editor.listView.getChildCount());
		assertFalse(thumbnail(editor, 0).sameAs(thumbnail(editor, 1)));

		editor.findViewById(R.id.bt_next).performClick();
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(EffectActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(editor.isFinishing());
	}

	/**
	 * The user taps the cut image while the display shows the frame at 1 s (the first
	 * frame of the second second, with a new counter digit); the clip is that frame's pixels, as
	 * Debian's ffmpeg decodes it (test-1000ms.png), in the quality set in the settings before the
	 * menu starts.
	 */
	@Test
	public void aCutFrameIsTheVideoFrameAtThatTimeInBothQualities() throws Exception {
		Bitmap expected = BitmapFactory.decodeStream(getClass().getResourceAsStream("/video/test-1000ms.png"));
		try {
			// High quality (1) runs first, then low (0). Starting MenuActivity applies the stored
			// quality to Project's bitmap globals.
			for (int quality : new int[] { 1, 0 }) {
				SettingsManager.getInstance().setQuality(quality);
				Robolectric.buildActivity(MenuActivity.class).setup();
				Project.getInstance().entries.clear();
				H264Android editor = openEditor();
				// Set before the surface exists, so the decoder stops on the 1000 ms frame.
				holdAt = 1000;
				createSurface(editor.videoView);
				assertTrue(held.await(5, TimeUnit.SECONDS));
				editor.findViewById(R.id.img_touch_cut).performClick();
				// Cleared before release, so no later frame at 1000 ms holds the display again.
				holdAt = -1;
				release.countDown();

				StickerData clip = Project.getInstance().entries.get(0);
				Bitmap frame = Bitmap.createBitmap(clip.getWidth(), clip.getHeight(), Project.bitmapConfig);
				// The clip data must hold width * height pixels in Project.bitmapConfig's layout.
				// copyPixelsFromBuffer throws if the buffer is too short.
				frame.copyPixelsFromBuffer(ByteBuffer.wrap(clip.getData()));
				assertEquals(quality == 1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565, frame.getConfig());
				// every channel of every pixel within the codec's (and RGB_565's) rounding; the frame
				// before, at 960 ms, differs by up to 255
				int tolerance = quality == 1 ? 8 : 24;
				for (int y = 0; y < 120; y++) {
					for (int x = 0; x < 160; x++) {
						int a = frame.getPixel(x, y), b = expected.getPixel(x, y);
						// Shifts 0, 8 and 16 compare blue, green and red; alpha is not compared.
						for (int shift = 0; shift < 24; shift += 8) {
							assertTrue("quality " + quality + " at " + x + "," + y,
									Math.abs(((a >> shift) & 0xff) - ((b >> shift) & 0xff)) <= tolerance);
						}
					}
				}
				editor.findViewById(R.id.bt_back).performClick();
				destroyFinished();
			}
		} finally {
			// Restores the low-quality defaults, so later tests do not inherit ARGB_8888 and 4
			// bytes per pixel.
			SettingsManager.getInstance().setQuality(0);
			Project.getInstance().nativeSetQT(false);
			Project.bytesPerPixel = 2;
			Project.bitmapConfig = Bitmap.Config.RGB_565;
		}
	}

	@Test
	public void theControllerPausesResumesAndSeeksAndTheEndHidesTheCutImage() throws Exception {
		final H264Android editor = openEditor();
		final MYH264View view = editor.videoView;
		createSurface(view);
		waitFor(() -> view.playPos >= 200);

		View pause = controllerView(view, "pause");
		pause.performClick();
		assertFalse(view.playing);
		Thread.sleep(100);
		int shown = frames.get();
		Thread.sleep(400);
		assertEquals("no new frames while paused", shown, frames.get());

		pause.performClick();
		assertTrue(view.playing);
		waitFor(() -> frames.get() > shown);
		assertEquals(View.VISIBLE, editor.videoCutLayout.getVisibility());

		// a tap at 90% of the seek bar moves to 2.7 s; the few frames left play to the end
		View bar = controllerView(view, "mediacontroller_progress");
		// 90% of the track between the paddings. On a 3000 ms video that is 2700 ms.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.9f;
		touch(bar, x, MotionEvent.ACTION_DOWN);
		touch(bar, x, MotionEvent.ACTION_UP);
		int sought = frames.get();
		assertTrue(view.playPos >= 2600);
		waitFor(() -> editor.videoCutLayout.getVisibility() == View.GONE);
		assertEquals(view.duration, view.playPos);
		// 300 ms left at 25 fps is about 8 frames, so fewer than 15 means the seek skipped ahead
		// and did not replay.
		assertTrue(frames.get() - sought < 15);
		// The decoder thread must end by itself once playPos reaches duration.
		view.play.join(1000);
		assertFalse(view.play.isAlive());
	}

	@Test
	public void theOptionsMenuAndBackButton() throws Exception {
		final H264Android editor = openEditor();
		final MYH264View view = editor.videoView;
		createSurface(view);
		waitFor(() -> view.playPos >= 200);
		editor.findViewById(R.id.img_touch_cut).performClick();

		// export: the strip's frame as a GIF on the sdcard
		shadowOf(editor).clickMenuItem(3);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String saved = ShadowToast.getTextOfLatestToast().toString();
		assertTrue(saved, saved.startsWith("GIF saved to "));
		assertTrue(new File(saved.substring("GIF saved to ".length())).length() > 0);

		// play again: a new editor on the same video with an empty strip; the old surface goes
		shadowOf(editor).clickMenuItem(1);
		// Acting as the host, the test tears down the old view's surface, which a real window
		// would do when the view is replaced.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(shadowOf(view).getFakeSurfaceHolder());
		}
		assertNull(view.play);
		final MYH264View again = editor.videoView;
		assertNotEquals(view, again);
		assertEquals(0, Project.getInstance().entries.size());
		assertEquals(0, editor.adapter.getCount());
		createSurface(again);
		waitFor(() -> again.playPos >= 200);

		// view: the GIF preview replaces the editor
		shadowOf(editor).clickMenuItem(4);
		assertEquals(PreviewGifActivity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertTrue(editor.isFinishing());
		destroyFinished();

		// quit and back stop the video and close the editor
		H264Android quit = openEditor();
		createSurface(quit.videoView);
		waitFor(() -> quit.videoView.playPos >= 200);
		shadowOf(quit).clickMenuItem(2);
		assertNull(quit.videoView.play);
		assertTrue(quit.isFinishing());
		destroyFinished();

		H264Android back = openEditor();
		createSurface(back.videoView);
		waitFor(() -> back.videoView.playPos >= 200);
		back.findViewById(R.id.bt_back).performClick();
		assertNull(back.videoView.play);
		assertTrue(back.isFinishing());
	}
}
