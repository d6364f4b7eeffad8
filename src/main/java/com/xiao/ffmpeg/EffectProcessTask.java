/*
 * Applies a frame style, given by level, through a FrameDecorator to the preview or to a run of
 * clips, with the wait dialog shown around the work. A new FrameDecorator is created on every run
 * and stored in activity.frameDecorator. The clip path follows the same selection, skip and
 * refresh steps as the filter task, but marks workView with type 2 and does not recycle the source
 * bitmaps.
 */
package com.xiao.ffmpeg;

import android.graphics.Bitmap;

import com.xiao.util.BitmapUtil;
import com.xiao.util.Logger;

class EffectProcessTask implements Runnable {
    final EffectActivity activity;
    private final int mode;
    private final int level;

    EffectProcessTask(EffectActivity activity, int mode, int level) {
        this.activity = activity;
        this.mode = mode;
        this.level = level;
    }

    // mode 1 frames the preview only, mode 2 frames every clip from selectedIndex to loadedMaxIndex
    public void run() {
        this.activity.showWaitDialog("wait,please...", this.activity);
        this.activity.frameDecorator = new FrameDecorator(this.activity);
        Bitmap bitmap;
        Bitmap resultBitmap;
        switch (this.mode) {
            default:
                break;
            case 1:
                if (this.activity.workView.getCurrentType() != 2) {
                    bitmap = BitmapUtil.drawableToBitmap(this.activity.previewImage.getDrawable());
                } else {
                    bitmap = this.activity.currentBitmap;
                }
                Logger.logInfo("相框 width=" + bitmap.getWidth() + " height=" + bitmap.getHeight());
                resultBitmap = this.activity.frameDecorator.applyStyle(bitmap, this.level);
                this.activity.previewImage.setImageBitmap(resultBitmap);
                this.activity.workView.loadImage("", null);
                this.activity.workView.setCurrentType(2);

                break;
            case 2:
                int remaining = this.activity.loadedMaxIndex + 1;
                // As in the filter task, selectedIndex -1 is skipped, so the run then starts at
                // clip 0.
                for (int index = this.activity.selectedIndex; index <= this.activity.loadedMaxIndex; index++) {
                    if (index == -1) {
                        continue;
                    }
                    this.activity.showMessage("please wait a moment..." + remaining--);
                    bitmap = this.activity.loadBitmap(index);
                    if (bitmap == null) {
                        continue;
                    }
                    // No clip is framed while currentBitmap is null, that is, until a clip has
                    // been selected.
                    if (this.activity.currentBitmap == null) {
                        continue;
                    }
                    resultBitmap = this.activity.frameDecorator.applyStyle(bitmap, this.level);
                    this.activity.replaceClip(index, resultBitmap);

                }


                // The last loaded clip is shown afterwards, and currentPosition moves to it; with
                // loadedMaxIndex -1 nothing is refreshed.
                if (this.activity.loadedMaxIndex > -1) {
                    bitmap = this.activity.loadBitmap(this.activity.loadedMaxIndex);
                    this.activity.runOnUiThread(this.activity.new RefreshRunnable(bitmap, -1));
                    this.activity.workView.setCurrentType(2);
                    this.activity.currentPosition = this.activity.loadedMaxIndex;
                }
        }

        this.activity.dismissWaitDialog();
    }
}
