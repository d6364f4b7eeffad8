package com.xiao.ffmpeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.xiao.util.BitmapUtil;
import com.xiao.util.Logger;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Writes the clips as one looping animated GIF through the gifflen library on a GifSaveThread,
 * scans the saved file into the media store and reports the outcome: a saved GIF to the screen's
 * handler when one was given, else with a toast; a failure always with a toast.
 */
public class GifExporter implements Handler.Callback {
	/** Code sent to the screen's handler when the GIF was saved; EffectMessageHandler opens the preview for it. */
	static final int MSG_PREVIEW = 4;

	private final Context context;
	private Handler screenHandler;
	private String gifPath;
	boolean saved = false;
	/** Gets 1 from GifSaveThread when the GIF was saved, 2 when it failed. */
	final Handler handler = new Handler(Looper.getMainLooper(), this);
	MediaScannerConnection scannerConnection;

	public GifExporter(Context context) {
		this.context = context;
	}

	public void export(List<StickerData> list) {
		export(list, null);
	}

	/**
	 * The screen's handler, when given, gets 1 now, 2 when the export ends and MSG_PREVIEW when the
	 * GIF was saved.
	 */
	public void export(List<StickerData> list, Handler screenHandler) {
		this.screenHandler = screenHandler;
		if (screenHandler != null) {
			screenHandler.sendEmptyMessage(1);
		}
		new GifSaveThread(this, list).start();
	}

	@Override
	public boolean handleMessage(Message message) {
		// The screen's handler gets 2 on either outcome and MSG_PREVIEW only on success. The
		// failure toast below is shown whether or not a handler was given.
		if (screenHandler != null) {
			screenHandler.sendEmptyMessage(2);
			if (message.what == 1) {
				screenHandler.sendEmptyMessage(MSG_PREVIEW);
			}
		} else if (message.what == 1) {
			// gifPath is the path that onGifSaved stored.
			Toast.makeText(context, "GIF saved to " + gifPath, Toast.LENGTH_LONG).show();
		}
		if (message.what != 1) {
			Toast.makeText(context, "GIF export failed", Toast.LENGTH_LONG).show();
		}
		return true;
	}

	/**
	 * Scans the saved file into the media store; MediaScanClient disconnects once the scan
	 * completes.
	 */
	static void onGifSaved(GifExporter exporter, String path) {
		// The path is kept for the success toast.
		exporter.gifPath = path;
		exporter.scannerConnection = new MediaScannerConnection(exporter.context,
				new MediaScanClient(exporter, path));
		exporter.scannerConnection.connect();
	}

	/**
	 * Writes one GIF frame per clip at path. The size is the first frame's, kept within
	 * Project.maxWidth x Project.maxHeight, when Project.autoSize is on, else Project.width x
	 * Project.height; every frame lasts Project's delay (hundredths of a second). An empty list, a
	 * clip that can't be read or a failed write gives false, and a partly written file is deleted.
	 */
	boolean saveGif(String path, List frames, Handler handler) {
		// An empty list returns false before the GIF folder is made or a native writer is started.
		if (frames.size() == 0) {
			return false;
		}
		PreviewGifActivity.createGifDir();

		// The first frame is loaded before nativeInit because, with autoSize, its size sets the
		// GIF's size. The loop reuses it at i = 0, so it isn't read twice.
		Bitmap frame = loadFrame((StickerData) frames.get(0));
		if (frame == null) {
			return false;
		}
		int width = Project.width;
		int height = Project.height;
		if (Project.autoSize) {
			// The ratio is capped at 1, so frames are only ever shrunk. For example, with a
			// 320x240 maximum, a 640x360 frame gives min(0.5, 0.667) = 0.5, so the GIF is 320x180.
			float ratio = Math.min(1f, Math.min((float) Project.maxWidth / frame.getWidth(),
					(float) Project.maxHeight / frame.getHeight()));
			width = Math.round(frame.getWidth() * ratio);
			height = Math.round(frame.getHeight() * ratio);
		}
		int delay = Project.getInstance().getDelay();
		Logger.logInfo("saveGif " + frames.size() + " frames " + width + "x" + height + " delay=" + delay);

		long gif = nativeInit(path, width, height, delay);
		// A 0 handle means no writer was started, so there is nothing to close and the file is not
		// deleted.
		if (gif == 0) {
			return false;
		}
		// One buffer of width x height ints, row stride width, is reused for every frame.
		int[] pixels = new int[width * height];
		boolean ok = true;
		for (int i = 0; i < frames.size(); i++) {
			if (i > 0) {
				frame = loadFrame((StickerData) frames.get(i));
			}
			if (frame == null) {
				ok = false;
				break;
			}
			// Each frame is brought to width x height first, so getPixels reads a full frame.
			Bitmap fitted = BitmapUtil.cropBitmap(frame, width, height, BitmapUtil.MODE_CROP);
			fitted.getPixels(pixels, 0, width, 0, 0, width, height);
			fitted.recycle();
			frame.recycle();
			if (!nativeAddFrame(gif, pixels)) {
				ok = false;
				break;
			}
		}
		// nativeClose is evaluated before ok, so the writer is always closed and freed, even after
		// a failed frame. A failed close also counts as failure.
		ok = nativeClose(gif) && ok;
		if (!ok) {
			new File(path).delete();
		}
		return ok;
	}

	/**
	 * Source type 0: raw pixels of width x height in Project.bitmapConfig; type 1: the image file at
	 * the label. Null when the file can't be decoded.
	 */
	private static Bitmap loadFrame(StickerData clip) {
		// The data must hold width x height pixels in Project.bitmapConfig; copyPixelsFromBuffer
		// throws if the buffer is too small.
		if (clip.getSourceType() == 0) {
			Bitmap bitmap = Bitmap.createBitmap(clip.getWidth(), clip.getHeight(),
					Project.bitmapConfig);
			bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(clip.getData()));
			return bitmap;
		}
		// A file that can't be decoded gives null, which ends the export as failed.
		return BitmapFactory.decodeFile(clip.getLabel());
	}

	/** Starts a looping GIF of width x height whose frames last delay hundredths of a second; 0 on failure. */
	private native long nativeInit(String path, int width, int height, int delay);

	/** Adds a frame of width x height ARGB pixels, row by row. */
	private native boolean nativeAddFrame(long gif, int[] pixels);

	/** Writes the end of the GIF and frees the native writer. */
	private native boolean nativeClose(long gif);
}
