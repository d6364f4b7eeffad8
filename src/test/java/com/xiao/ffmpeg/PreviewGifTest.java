/*
 * Exercises the GIF preview screen under Robolectric against three one-colour GIFs that setUp
 * writes into the external-storage GIF folder before each test. setUp mounts storage, has
 * PreviewGifActivity create its folder, and then writes the files. Each test builds the activity
 * and checks it in one of two ways: it reads pixels from a drawn screenshot of the window, or it
 * inspects the intents the activity starts. shownColor reads the centre of the gif1 view.
 * addShareApp registers apps with the shadow package manager, so it has to run before the activity
 * is built.
 */
package com.xiao.ffmpeg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.xiao.ant.liao.GifView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The GIF preview: it shows the newest saved GIF animating, previous and next walk the
 * saved GIFs and stop at the ends, the share buttons follow the apps that take a GIF, and close
 * ends the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewGifTest {
	/**
	 * Set in setUp; both tests use it to build the paths they expect the activity to report or
	 * send.
	 */
	File gifDir;

	@Before
	public void setUp() throws Exception {
		// Marks external storage as mounted, so the folder creation and file writes below see
		// usable storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Has to run before any saveGif call, because Files.write does not create parent folders
		// and throws if the folder is missing.
		PreviewGifActivity.createGifDir();
		gifDir = new File(Environment.getExternalStorageDirectory(), "HiGif/MyGif");
		// The colours tell the files apart on screen: red, green and blue from the first name to
		// the last. The test expects the last one, 0103120000.gif, to be shown first.
		saveGif("0101120000.gif", Color.RED);
		saveGif("0102120000.gif", Color.GREEN);
		saveGif("0103120000.gif", Color.BLUE);
	}

	@Test
	public void showsNewestGifAndStepsToTheOthers() {
		PreviewGifActivity activity = Robolectric.buildActivity(PreviewGifActivity.class).setup().get();
		GifView gifView = activity.findViewById(R.id.gif1);
		// The drawable has to be an Animatable that is already running once setup returns; the
		// cast fails if the view holds another kind of drawable.
		assertTrue(((Animatable) gifView.getDrawable()).isRunning());
		assertEquals(Color.BLUE, shownColor(activity));
		// At the newest file this button has nowhere further to go, so blue stays; this checks the
		// stop at that end.
		activity.findViewById(R.id.share_bt_right).performClick();
		assertEquals(Color.BLUE, shownColor(activity));
		activity.findViewById(R.id.share_bt_left).performClick();
		assertEquals(Color.GREEN, shownColor(activity));
		// Two more steps from green: the first reaches red, and the second finds no older file and
		// leaves red shown.
		activity.findViewById(R.id.share_bt_left).performClick();
		activity.findViewById(R.id.share_bt_left).performClick();
		assertEquals(Color.RED, shownColor(activity));
		// currentPath holds the full path of the shown file, so it has to match the file saved
		// with red.
		assertEquals(new File(gifDir, "0101120000.gif").getPath(), activity.currentPath);
		activity.findViewById(R.id.share_bt_right).performClick();
		assertEquals(Color.GREEN, shownColor(activity));

		// Clicking the photo view ends the screen, and the result code is expected to stay
		// RESULT_CANCELED.
		activity.findViewById(R.id.photo).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void shareButtonsFollowTheAppsThatTakeAGif() {
		// Two apps are registered for image/gif sends. The other three share buttons have no
		// matching app and have to be GONE.
		addShareApp("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
		addShareApp("com.twitter.android", "com.twitter.composer.ComposerActivity");
		PreviewGifActivity activity = Robolectric.buildActivity(PreviewGifActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.email).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.twitter).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.facebook).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.flickr).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.instagram).getVisibility());
		Uri newest = Uri.fromFile(new File(gifDir, "0103120000.gif"));

		activity.findViewById(R.id.email).performClick();
		// The email button starts an intent that wraps the real send in EXTRA_INTENT. That send
		// targets the mail package registered above and carries the newest GIF as a file Uri.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.google.android.gm", send.getPackage());
		assertEquals(newest, send.getParcelableExtra(Intent.EXTRA_STREAM));

		// open_in names no package; it starts a chooser around a generic image/gif send.
		activity.findViewById(R.id.open_in).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/gif", send.getType());
		// Comparing File objects built from the two paths checks only the location, not how each
		// Uri is written.
		assertEquals(new File(newest.getPath()),
				new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
	}

	/** The colour in the middle of the GIF view as drawn on the screen. */
	private static int shownColor(Activity activity) {
		// Screens.screen runs posted work first, so the colour reflects any step a click queued.
		Bitmap shot = Screens.screen(activity);
		View gif = activity.findViewById(R.id.gif1);
		int[] at = new int[2];
		gif.getLocationInWindow(at);
		// Example: a view at (0, 120) in the window, sized 300x200, gives the pixel at (150, 220).
		// Both the location and the bitmap are relative to the window.
		return shot.getPixel(at[0] + gif.getWidth() / 2, at[1] + gif.getHeight() / 2);
	}

	/** An app that takes a shared GIF, as the package manager lists it. */
	private static void addShareApp(String packageName, String activityName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activityName;
		// The registration matches on the ACTION_SEND action plus the image/gif type, so only
		// queries for such a send return these apps.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("image/gif"), info);
	}

	/** A 1x1 GIF of two frames of one colour, 100 ms each. */
	private void saveGif(String name, int color) throws Exception {
		byte[] frame = { 0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0 };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("GIF89a".getBytes("US-ASCII"));
		// The colour's red, green and blue bytes go in right after the header, so the one colour
		// each file shows comes from the color argument.
		out.write(new byte[] { 1, 0, 1, 0, (byte) 0x80, 0, 0,
				(byte) Color.red(color), (byte) Color.green(color), (byte) Color.blue(color), 0, 0, 0 });
		out.write(frame);
		out.write(frame);
		out.write(0x3B);
		// Writes straight into gifDir, which setUp has already created.
		Files.write(new File(gifDir, name).toPath(), out.toByteArray());
	}
}
