package com.xiao.ffmpeg;

import android.content.Intent;
import android.os.Environment;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;

import static org.junit.Assert.assertEquals;

/**
 * The tabbed editor. Robolectric's TabHost is a fake that records the tabs and starts no
 * activity, so the test reads the tabs it holds and starts the edit tab's intent as the tab host's
 * activity manager would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void tabHostHasFourTabsAndTheEditTabGetsTheFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Read straight from the test resources; nothing is copied to the sdcard here.
		String video = new File(getClass().getResource("/video/test.mp4").toURI()).getAbsolutePath();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("filename", video);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

		TabHost host = main.getTabHost();
		ShadowTabHost tabs = Shadow.extract(host);
		assertEquals(0, host.getCurrentTab());
		String[] tags = { "编辑", "效果", "预览", "设置" };
		Class<?>[] screens = { H264Android.class, EffectActivity.class, PreviewGifActivity.class,
				SettingActivity.class };
		for (int i = 0; i < tags.length; i++) {
			// On the fake TabHost this only moves the current index; no activity starts.
			host.setCurrentTab(i);
			ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getCurrentTabSpec());
			assertEquals(tags[i], host.getCurrentTabTag());
			assertEquals(tags[i], spec.getIndicatorLabel());
			assertEquals(screens[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
		}
		ShadowTabHost.ShadowTabSpec edit = Shadow.extract(tabs.getSpecByTag("编辑"));
		// The filename extra given to MainActivity reaches the edit tab's intent unchanged.
		assertEquals(video, edit.getContentAsIntent().getStringExtra("filename"));

		// the edit tab's screen opens that video
		H264Android editor = Robolectric.buildActivity(H264Android.class, edit.getContentAsIntent()).setup().get();
		assertEquals(video, editor.videoView.videoPath);
		// 3000 ms is the 3 s test video. Width and height are static fields on MYH264View.
		assertEquals(3000, editor.videoView.duration);
		assertEquals(160, MYH264View.videoWidth);
		assertEquals(120, MYH264View.videoHeight);
	}
}
