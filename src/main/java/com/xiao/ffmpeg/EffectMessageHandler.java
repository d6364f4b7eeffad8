/*
 * Turns message codes into UI actions on the activity on the handler's thread. Code 1 shows a
 * progress dialog that a touch outside does not cancel, and code 2 dismisses it. Code 3 applies
 * the edited bitmap to the selected clip. Any other code opens the GIF preview for a result.
 */
package com.xiao.ffmpeg;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class EffectMessageHandler extends Handler {
    EffectMessageHandler(EffectActivity activity) {
        this.activity = activity;
    }

    final EffectActivity activity;

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                activity.progressDialog.setMessage("Processing...");
                activity.progressDialog.show();
                activity.progressDialog.setCanceledOnTouchOutside(false);
                return;
            // The null check lets this code arrive before any dialog exists without failing.
            case 2:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    return;
                }
                return;
            case 3:
                // Writes the current bitmap into the clip at selectedIndex, shows it in the
                // preview, then reloads the work view with an empty path and null.
                activity.replaceClip(activity.selectedIndex, activity.currentBitmap);
                activity.previewImage.setImageBitmap(activity.currentBitmap);
                activity.workView.loadImage("", null);
                return;
            // Codes 0 and 4 and up all land here and start PreviewGifActivity with request code 3.
            default:
                activity.startActivityForResult(new Intent(activity, PreviewGifActivity.class), 3);
                return;
        }
    }
}
