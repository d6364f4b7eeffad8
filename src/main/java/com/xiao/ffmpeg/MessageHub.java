package com.xiao.ffmpeg;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Process-wide wait dialog driven by messages, so worker threads can show, update and dismiss it.
 * Message 1 carries Object[]{text, context} and shows the dialog with that text on that context,
 * 2 dismisses it, 3 carries a String that replaces the open dialog's text. The handler is null
 * until start() is called.
 */
public class MessageHub {
	private static MessageHub instance;

	public static Handler handler;

	ProgressDialog waitDialog;

	private MessageHub() {
	}

	public static synchronized MessageHub getInstance() {
		if (instance == null) {
			instance = new MessageHub();
		}
		return instance;
	}

	/**
	 * Creates the handler on the main looper; calling it again keeps the existing one.
	 */
	public synchronized void start() {
		if (handler == null) {
			// The handler is bound to the main looper, so start may be called from any thread.
			// synchronized keeps two calls from making two handlers.
			handler = new HubHandler(this);
		}
	}

	void showWaitDialog(String text, Context context) {
		// A dialog still open from an earlier request is replaced by the new one.
		dismissWaitDialog();
		waitDialog = new ProgressDialog(context);
		waitDialog.setMessage(text);
		// Neither back nor a touch outside closes the dialog; only message 2 does.
		waitDialog.setCancelable(false);
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.show();
	}

	void dismissWaitDialog() {
		if (waitDialog != null) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			// Cleared even if the dialog was already closed, so a later text update is dropped.
			waitDialog = null;
		}
	}

	void updateMessage(String text) {
		if (waitDialog != null) {
			waitDialog.setMessage(text);
		}
	}

	static class HubHandler extends Handler {
		final MessageHub hub;

		HubHandler(MessageHub hub) {
			super(Looper.getMainLooper());
			this.hub = hub;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 needs an Object[] holding a String at 0 and a Context at 1; anything
				// else throws on the main thread.
				Object[] args = (Object[]) msg.obj;
				hub.showWaitDialog((String) args[0], (Context) args[1]);
				break;
			case 2:
				hub.dismissWaitDialog();
				break;
			case 3:
				hub.updateMessage((String) msg.obj);
				break;
			// Other codes are ignored.
			default:
				break;
			}
		}
	}
}
