package com.xiao.ffmpeg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.xiao.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File browser opened from the menu's video button. Three tabs choose what is listed: tab 1 video
 * files (file type 2, the tab it opens on), tab 2 every file (type 0), tab 3 GIF files (type 1).
 * A folder lists its sub-folders first, then its files of the current type. Tapping a folder opens
 * it, back goes up one folder until the sdcard root and then closes, and tapping a file opens the
 * tabbed editor with the file's path in the "filename" extra.
 */
public class VideoBrowser extends Activity implements AdapterView.OnItemClickListener {

	static final String[] VIDEO_EXTENSIONS = new String[] { "mp4", "m4v", "3gp",
			"3g2", "avi", "mkv", "mov", "wmv", "asf", "flv", "rm", "rmvb", "mpg",
			"mpeg", "ts", "vob", "webm" };

	/** The fixed mount point the tab listeners start from. */
	static final String SDCARD_PATH = "/sdcard";

	/** Position the list is scrolled to when a folder is listed. */
	static int listPosition = 0;
	static int currentFileType = 2;

	Button firstTabButton;
	Button secondTabButton;
	Button thirdTabButton;
	int currentTab = 1;
	int fileType = 2;

	ListView fileList;
	File rootFolder;
	File currentFolder;
	/** The listed entries, in list order: folders, then files. */
	final List<File> entries = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_browser);
		// The real external storage path; "/sdcard" paths are mapped onto it.
		rootFolder = Environment.getExternalStorageDirectory();

		firstTabButton = findViewById(R.id.browser_tab1);
		secondTabButton = findViewById(R.id.browser_tab2);
		thirdTabButton = findViewById(R.id.browser_tab3);
		fileList = findViewById(R.id.browser_list);

		firstTabButton.setOnClickListener(new BrowserTab1ClickListener(this));
		secondTabButton.setOnClickListener(new BrowserTab2ClickListener(this));
		thirdTabButton.setOnClickListener(new BrowserTab3ClickListener(this));
		fileList.setOnItemClickListener(this);

		// Opens on the video tab at the sdcard root.
		firstTabButton.performClick();
	}

	/**
	 * Lists the folder's sub-folders, then its files of the current file type, both in name order.
	 * "/sdcard" and paths under it are read relative to the external storage root.
	 */
	void navigateTo(String folder) {
		// Only "/sdcard" itself or paths under "/sdcard/" are rewritten, so "/sdcardX" stays as it
		// is. For example, "/sdcard/DCIM" becomes the storage root + "/DCIM".
		if (folder.equals(SDCARD_PATH) || folder.startsWith(SDCARD_PATH + "/")) {
			folder = rootFolder.getPath() + folder.substring(SDCARD_PATH.length());
		}
		currentFolder = new File(folder);
		Logger.logInfo("VideoBrowser navigateTo " + currentFolder.getPath()
				+ " fileType=" + fileType);

		List<File> folders = new ArrayList<File>();
		List<File> files = new ArrayList<File>();
		// null when the path isn't a readable folder; the list then shows empty.
		File[] children = currentFolder.listFiles();
		if (children != null) {
			// Files sort by path, which within one folder is name order.
			Arrays.sort(children);
			for (File child : children) {
				if (child.isDirectory()) {
					folders.add(child);
				} else if (matchesType(child.getName(), fileType)) {
					files.add(child);
				}
			}
		}
		// entries and names are built in the same order, so a list position indexes entries in
		// onItemClick.
		entries.clear();
		entries.addAll(folders);
		entries.addAll(files);

		List<String> names = new ArrayList<String>();
		for (File entry : entries) {
			// A trailing "/" marks folders.
			names.add(entry.isDirectory() ? entry.getName() + "/" : entry.getName());
		}
		fileList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		// listPosition is static, so the scroll saved when a file was opened is restored on the
		// next listing.
		fileList.setSelection(listPosition);
	}

	/**
	 * Type 0 takes every file, 1 GIF files, 2 video files, by the name's extension.
	 */
	static boolean matchesType(String name, int type) {
		if (type == 0) {
			return true;
		}
		int dot = name.lastIndexOf('.');
		// A name without a dot matches no type but 0.
		if (dot < 0) {
			return false;
		}
		// Lowercased with Locale.US, so "clip.MP4" matches "mp4" whatever the device's locale.
		String ext = name.substring(dot + 1).toLowerCase(Locale.US);
		if (type == 1) {
			return ext.equals("gif");
		}
		if (type == 2) {
			for (String videoExt : VIDEO_EXTENSIONS) {
				if (videoExt.equals(ext)) {
					return true;
				}
			}
		}
		// Any other type matches nothing.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File entry = entries.get(position);
		if (entry.isDirectory()) {
			// A newly entered folder starts at the top.
			listPosition = 0;
			navigateTo(entry.getPath());
		} else {
			// The scroll is saved so the list comes back here after the editor.
			listPosition = fileList.getFirstVisiblePosition();
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.putExtra("filename", entry.getPath());
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		File parent = currentFolder == null ? null : currentFolder.getParentFile();
		// File equality compares paths, so back stops exactly at rootFolder; navigateTo maps
		// "/sdcard" onto that same path.
		if (parent != null && !currentFolder.equals(rootFolder)) {
			listPosition = 0;
			navigateTo(parent.getPath());
		} else {
			// At the root, or where there is no parent, back closes the browser.
			super.onBackPressed();
		}
	}
}
