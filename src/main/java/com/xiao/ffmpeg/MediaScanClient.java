/*
 * Asks the media scanner to index one saved file once the exporter's scanner connection is up, and
 * disconnects when the scan finishes.
 */
package com.xiao.ffmpeg;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
	final GifExporter exporter;
	private final String filePath;

	MediaScanClient(GifExporter gifExporter, String path) {
		exporter = gifExporter;
		filePath = path;
	}

	@Override
	public void onMediaScannerConnected() {
		// An IllegalStateException from scanFile is swallowed, so the connect callback never
		// throws.
		try {
			exporter.scannerConnection.scanFile(filePath, null);
		} catch (IllegalStateException e) {
		}
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		exporter.scannerConnection.disconnect();
	}
}
