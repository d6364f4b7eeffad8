/*
 * Drives the settings screen through its rows, dialogs and switch. It checks both what is shown
 * and what reaches SettingsManager and Project's static fields. setUp loads MenuActivity's class
 * so its static initialisation runs before the switch calls into Project, and clears
 * Project.instance. tearDown puts Project's statics back to the values the other tests assume.
 * open and pickRow tap a row, idle the main looper so the dialog shows, and fetch its ListView.
 * assertChecked then compares each visible row's check state with the one expected row.
 */
package com.xiao.ffmpeg;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen. The quality switch calls Project.nativeSetQT, so the natives are
 * loaded first through MenuActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * Built inside each test, after any stored values it should read have been set.
	 */
	private SettingActivity activity;

	@Before
	public void setUp() throws Exception {
		Class.forName("com.xiao.ffmpeg.MenuActivity");
		// Cleared so that Project.getInstance in this test is not handed an instance left over
		// from an earlier one.
		Project.instance = null;
	}

	@After
	public void tearDown() {
		// Project's static fields outlive a single test. Without this reset, the 420 size or the
		// 32-bit config picked here would carry into later tests.
		Project.instance = null;
		Project.autoSize = true;
		Project.width = 160;
		Project.height = 160;
		Project.bitmapConfig = Bitmap.Config.RGB_565;
		Project.bytesPerPixel = 2;
	}

	/** A size and a time picked in the dialogs are saved and reach Project; the switch saves 1 and 0. */
	@Test
	public void picksAreSavedAndChangeProject() {
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

		// Row 3 of the size dialog gives 420x420 and turns autoSize off. The returned dialog has
		// to have been dismissed by the pick itself.
		Dialog dialog = pickRow(R.id.ln_setting_size, "GIF size", 3);
		assertFalse(dialog.isShowing());
		assertEquals(3, SettingsManager.getInstance().getSize());
		assertFalse(Project.autoSize);
		assertEquals(420, Project.width);
		assertEquals(420, Project.height);

		// Row 7 of the time dialog stores 7 and gives Project a delay of 100.
		pickRow(R.id.ln_setting_editor, "Frame time", 7);
		assertEquals(7, SettingsManager.getInstance().getTime());
		assertEquals(100, Project.getInstance().getDelay());

		View on = activity.findViewById(R.id.bt_setting_1_on);
		// isShown also checks every ancestor, so the on image counts as hidden whenever it or any
		// parent is not visible.
		assertFalse(on.isShown());
		// Each click flips the switch. The first stores 1 and selects ARGB_8888 at 4 bytes per
		// pixel; the second stores 0 and goes back to RGB_565 at 2.
		activity.findViewById(R.id.myswichview).performClick();
		assertTrue(on.isShown());
		assertEquals(1, SettingsManager.getInstance().getQuality());
		assertEquals(Bitmap.Config.ARGB_8888, Project.bitmapConfig);
		assertEquals(4, Project.bytesPerPixel);
		activity.findViewById(R.id.myswichview).performClick();
		assertFalse(on.isShown());
		assertEquals(0, SettingsManager.getInstance().getQuality());
		assertEquals(Bitmap.Config.RGB_565, Project.bitmapConfig);
		assertEquals(2, Project.bytesPerPixel);
	}

	/** On opening, the switch and each dialog show the stored values, and only that row is checked. */
	@Test
	public void storedValuesAreShown() {
		// Stored before the activity is built, so the screen reads them while it is created.
		SettingsManager.getInstance().setQuality(1);
		SettingsManager.getInstance().setSize(2);
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(activity.findViewById(R.id.bt_setting_1_on).isShown());
		assertFalse(activity.findViewById(R.id.bt_setting_1_off).isShown());

		assertChecked(open(R.id.ln_setting_size, "GIF size"), 2, "Medium 220*220");
		// Closes the size dialog before the time row is tapped, as a user would have to.
		ShadowDialog.getLatestDialog().dismiss();
		// Never picked: the default time row, 300ms.
		assertChecked(open(R.id.ln_setting_editor, "Frame time"), 4, "300ms");
	}

	/** About shows the version and its button closes it; share, links and feedback start their intents; back closes. */
	@Test
	public void aboutLinksAndBack() {
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		activity.findViewById(R.id.ln_setting_about).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		// The dialog has to be the AboutDialog type and showing, and its text shows the version.
		assertTrue(about instanceof AboutDialog && about.isShowing());
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_tx1)).getText().toString());
		about.findViewById(R.id.button1).performClick();
		assertFalse(about.isShowing());

		activity.findViewById(R.id.ln_setting_rate).performClick();
		// getNextStartedActivity hands back started intents one at a time in order, so each call
		// below sees the intent from the click just before it.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/*", share.getType());
		// The shared text has to equal the app's own share string resource.
		assertEquals(activity.getString(R.string.settingg_share_friend_text),
				share.getStringExtra(Intent.EXTRA_TEXT));

		activity.findViewById(R.id.ln_setting_tw).performClick();
		Intent twitter = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals("https://twitter.com/sampleapp", twitter.getDataString());
		activity.findViewById(R.id.ln_setting_face).performClick();
		assertEquals("https://www.facebook.com/sampleapp",
				shadowOf(activity).getNextStartedActivity().getDataString());

		activity.findViewById(R.id.ln_setting_feekback).performClick();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:sampleapp@mail.example", mail.getDataString());
		// Only the end of the subject is fixed; whatever comes before it is not checked.
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(":feedback report"));

		activity.findViewById(R.id.bt_back).performClick();
		assertTrue(activity.isFinishing());
	}

	/** Taps the row that opens a choice dialog and checks its title; returns the dialog's list. */
	private ListView open(int row, String title) {
		activity.findViewById(row).performClick();
		// Idling the main looper runs work the click posted, so the dialog is showing and its list
		// is filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog has to be a ChoiceDialog that is showing; any other dialog fails here.
		assertTrue(dialog instanceof ChoiceDialog && dialog.isShowing());
		assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		return (ListView) dialog.findViewById(R.id.list);
	}

	/**
	 * Taps the list row at position in the dialog opened from row. performItemClick returns false
	 * if no such row exists. Returns the latest dialog, which callers check was dismissed.
	 */
	private Dialog pickRow(int row, String title, int position) {
		ListView list = open(row, title);
		assertTrue(shadowOf(list).performItemClick(position));
		return ShadowDialog.getLatestDialog();
	}

	private static void assertChecked(ListView list, int position, String text) {
		// Only laid-out children are checked, and the child index is taken as the row position,
		// which holds while the list shows from its first row. A wrong check state is reported
		// with the row's text.
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckedTextView item = (CheckedTextView) list.getChildAt(i);
			assertEquals(item.getText().toString(), i == position, item.isChecked());
		}
		assertEquals(text, ((TextView) list.getChildAt(position)).getText().toString());
	}
}
