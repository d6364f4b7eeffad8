package com.xiao.ant.liao;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xiao.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Shows an animated GIF read from a stream, playing its frames by their own delays. The GIF is
 * decoded with ImageDecoder into an animated drawable.
 */
public class GifView extends ImageView {

	/** How the GIF is decoded; SYNC_DECODER reads the whole GIF before it is shown. */
	public enum GifImageType {
		SYNC_DECODER
	}

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Reads the whole stream, closes it, and shows the GIF animating in place of the one shown
	 * before. A stream that can't be read or decoded leaves the view empty.
	 */
	public void setGifImage(InputStream in) {
		// The previous GIF is stopped and dropped first, so a stream that fails to read or decode
		// leaves the view empty rather than showing the old animation.
		release();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// A decode failure is an IOException and lands in the catch below, after release() has
			// already cleared the view.
			Drawable drawable = ImageDecoder.decodeDrawable(
					ImageDecoder.createSource(ByteBuffer.wrap(out.toByteArray())));
			setImageDrawable(drawable);
			// Only an animated image decodes to an Animatable; a single-frame GIF is shown still.
			if (drawable instanceof Animatable) {
				((Animatable) drawable).start();
			}
		} catch (IOException e) {
			Logger.logError("GifView can't read the gif: " + e);
		}
	}

	/** setGifImage always reads the whole GIF before showing it, which is what SYNC_DECODER asks for. */
	public void setGifImageType(GifImageType type) {
	}

	/** Stops the animation and lets go of the frames. */
	public void release() {
		// The animation is stopped before the drawable is dropped, so it no longer schedules
		// frames.
		Drawable drawable = getDrawable();
		if (drawable instanceof Animatable) {
			((Animatable) drawable).stop();
		}
		setImageDrawable(null);
	}
}
