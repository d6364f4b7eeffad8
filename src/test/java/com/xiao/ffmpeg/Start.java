package com.xiao.ffmpeg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;


/**
 * The start command: the host's part only. Robolectric stands in for the device; this starts one
 * activity of the manifest (the launcher MenuActivity unless named) with mounted external storage
 * and string extras, lets it draw, and saves a PNG of the screen as target/<Activity>.png.
 * Arguments: [activity class] [key=value,key=value...]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		// JUnit builds the test class itself and passes no arguments, so they travel as system
		// properties.
		System.setProperty("start.activity", args.length > 0 ? args[0] : MenuActivity.class.getName());
		System.setProperty("start.extras", args.length > 1 ? args[1] : "");
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exit code 1 on any failure, 0 otherwise.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// On a device the launcher has loaded the native libraries into the process already.
		Class.forName(MenuActivity.class.getName());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				Class.forName(System.getProperty("start.activity")));
		// An empty property splits to one empty entry, which is skipped like any entry without
		// "=". The key ends at the first "=": "a=b=c" gives key a, value "b=c". Values are always
		// strings.
		for (String extra : System.getProperty("start.extras").split(",")) {
			if (extra.contains("=")) {
				intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
			}
		}
		Activity activity = (Activity) Robolectric.buildActivity(
				Class.forName(System.getProperty("start.activity")).asSubclass(Activity.class), intent).setup().get();
		Bitmap bitmap = Screens.screen(activity);
		// Relative to the working directory; if there is no "target" folder, FileOutputStream
		// throws.
		File png = new File("target", activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + activity.getClass().getName() + ", screen saved as " + png.getAbsolutePath());
	}
}
