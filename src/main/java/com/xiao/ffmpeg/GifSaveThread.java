/*
 * A background thread writes the given frames as a gif under the HiGif/MyGif folder of external
 * storage. It then reports the outcome to the exporter's handler. The exporter's saved flag
 * carries the result between saveGif and the success branch.
 */
package com.xiao.ffmpeg;

import android.os.Environment;
import android.os.Message;

import com.xiao.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class GifSaveThread extends Thread {
	private final List frames;
	final GifExporter exporter;

	GifSaveThread(GifExporter gifExporter, List list) {
		super();
		exporter = gifExporter;
		frames = list;
	}

	@Override
	public void run() {
		// The name uses month, day, hour, minute and second, so two saves in the same second get
		// the same path.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmmss");
		String timeStr = simpleDateFormat.format(new Date());
		String filePath = Environment.getExternalStorageDirectory()
				+ "/HiGif/MyGif/" + timeStr + ".gif";
		Logger.logInfo("getgif filepath = " + filePath);
		
		exporter.saved = exporter.saveGif(filePath, frames, exporter.handler);
		Message message = new Message();
		// what = 1 reports a saved gif, what = 2 a failure
		if (exporter.saved) {
			GifExporter.onGifSaved(exporter, filePath);
			message.what = 1;
			exporter.handler.sendMessage(message);
			// The flag is cleared after a success so it does not stay set for the next save.
			exporter.saved = false;
		} else{
			message.what = 2;
			exporter.handler.sendMessage(message);
		}
		super.run();
	}
}
