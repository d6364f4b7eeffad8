/*
 * Checks the video browser against a real folder tree. Clips holds a sub-folder, two video files,
 * a GIF and a text file, and sub holds one more video. listed reads the names the list adapter
 * gives, tap finds a name among them and clicks its row, and pressBack sends a full back key
 * press. Together they walk the folders as a user does. setUp creates the tree before building the
 * activity, so the first listing already sees it.
 */
package com.xiao.ffmpeg;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video browser, on a folder made in external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBrowserTest {
	private VideoBrowser browser;
	private File folder;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		folder = new File(Environment.getExternalStorageDirectory(), "Clips");
		// mkdirs returns false if the folder already exists, so a leftover Clips folder fails
		// setup instead of mixing old files in.
		assertTrue(new File(folder, "sub").mkdirs());
		for (String name : new String[] { "b.mp4", "A.MKV", "c.gif", "notes.txt", "sub/d.3gp" }) {
			assertTrue(new File(folder, name).createNewFile());
		}
		browser = Robolectric.buildActivity(VideoBrowser.class).setup().get();
	}

	/** Each tab lists the folder's sub-folders, then its files of the tab's type; a file opens the editor. */
	@Test
	public void tabsListByTypeAndFileOpensEditor() {
		// The root lists only Clips/; a trailing slash marks a folder.
		assertEquals(Arrays.asList("Clips/"), listed());
		tap("Clips/");
		// The first tab shows the sub-folder, then the two video files, and leaves out the GIF and
		// the text file.
		assertEquals(Arrays.asList("sub/", "A.MKV", "b.mp4"), listed());

		// Switching tabs disables the chosen tab's button and returns the list to the root, which
		// is why Clips/ is tapped again.
		browser.findViewById(R.id.browser_tab2).performClick();
		assertFalse(browser.findViewById(R.id.browser_tab2).isEnabled());
		tap("Clips/");
		assertEquals(Arrays.asList("sub/", "A.MKV", "b.mp4", "c.gif", "notes.txt"), listed());

		browser.findViewById(R.id.browser_tab3).performClick();
		tap("Clips/");
		assertEquals(Arrays.asList("sub/", "c.gif"), listed());

		// A file row starts MainActivity with the file's full path in the filename extra.
		tap("c.gif");
		Intent intent = shadowOf(browser).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(new File(folder, "c.gif").getPath(), intent.getStringExtra("filename"));
	}

	/** Back goes up one folder at a time to the sdcard root, and there closes the browser. */
	@Test
	public void backGoesUpToRootThenCloses() {
		tap("Clips/");
		tap("sub/");
		assertEquals(Arrays.asList("d.3gp"), listed());
		pressBack();
		assertEquals(Arrays.asList("sub/", "A.MKV", "b.mp4"), listed());
		pressBack();
		assertEquals(Arrays.asList("Clips/"), listed());
		// At the root the first back does not finish the screen; only the next one does.
		assertFalse(browser.isFinishing());
		pressBack();
		assertTrue(browser.isFinishing());
	}

	private List<String> listed() {
		ListAdapter adapter = ((ListView) browser.findViewById(R.id.browser_list)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each name is the item's toString, so folders keep their trailing slash.
			names.add(adapter.getItem(i).toString());
		}
		return names;
	}

	private void tap(String name) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) browser.findViewById(R.id.browser_list);
		// indexOf gives -1 for a missing name, so the click fails and the assertion message names
		// what was sought.
		assertTrue(name, shadowOf(list).performItemClick(listed().indexOf(name)));
	}

	private void pressBack() {
		// A down and an up event are both sent, as a real key press delivers them.
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
