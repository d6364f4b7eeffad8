/*
 * Runs an ImageUtilEngine filter, chosen by an integer code, either on the preview image or on a
 * run of clips, with the wait dialog shown for the whole run. Each source Bitmap is read into an
 * int array of pixels and passed to a static engine routine. The returned array is wrapped in a
 * new Bitmap using Project.bitmapConfig. In the clip path each result replaces its clip through
 * activity.replaceClip, and afterwards the last loaded clip is reloaded and posted to the UI
 * thread through RefreshRunnable. The task reads and writes shared EffectActivity fields
 * (currentBitmap, selectedIndex, loadedMaxIndex, currentPosition, workView), which
 * HorizontalItemClickListener sets when a clip is tapped.
 */
package com.xiao.ffmpeg;

import android.graphics.Bitmap;

import com.xiao.util.BitmapUtil;
import com.xiao.util.ImageUtilEngine;
import com.xiao.util.Logger;

class EffectFilterTask implements Runnable {
    final EffectActivity activity;
    private final int mode;
    private final int filterType;

    EffectFilterTask(EffectActivity activity, int mode, int filterType) {
        this.activity = activity;
        this.mode = mode;
        this.filterType = filterType;
    }

    // mode 1 filters the preview only, mode 2 filters every clip from selectedIndex to loadedMaxIndex
    public void run() {
        // The dialog opens before any branch and is closed once after the switch, so an unknown
        // mode that falls to default still dismisses it.
        this.activity.showWaitDialog("please wait a moment...", this.activity);
        // startTime is reset by each timed filter below, so the later "before imageEngine" logs
        // measure from the previous timed filter, not from the start of the task.
        long startTime = System.currentTimeMillis();
        Bitmap bitmap;
        switch (this.mode) {
            default:
                break;
            case 1: {
                // Type 5 is set below only after a filter succeeds, so once the preview has been
                // filtered the next preview run reads currentBitmap instead of the drawable
                // already on screen.
                if (this.activity.workView.getCurrentType() != 5) {
                    bitmap = BitmapUtil.drawableToBitmap(this.activity.previewImage.getDrawable());
                } else {
                    bitmap = this.activity.currentBitmap;
                }

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // One int per pixel, e.g. a 640x480 bitmap gives 307200 entries.
                int size = width * height;
                int[] pixels = new int[size];
                // Offset 0 and stride width fill the array row by row, so row y starts at index
                // y*width.
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                int[] result = null;
                // Only codes 0, 1 and 2 are handled in preview mode; any other code leaves result
                // null, so the preview and the view type are left as they are.
                switch (this.filterType) {
                    case 0:
                        result = ImageUtilEngine.toHeibai(pixels, width, height);
                        break;
                    case 1:
                        result = ImageUtilEngine.toGray(pixels, width, height);
                        break;
                    case 2:
                        result = ImageUtilEngine.toDipian(pixels, width, height);
                        break;
                    default:
                        break;
                }


                if (result != null) {
                    bitmap = Bitmap.createBitmap(result, width, height, Project.bitmapConfig);
                    // The views are updated on the UI thread, as this runnable runs off it.
                    this.activity.runOnUiThread(this.activity.new RefreshRunnable(bitmap, -1));

                    this.activity.workView.setCurrentType(5);
                }
                break;
            }

            case 2: {
                // The counter starts at loadedMaxIndex+1 and drops once per clip shown, e.g.
                // selectedIndex 0 and loadedMaxIndex 4 show 5, 4, 3, 2, 1.
                int remaining = this.activity.loadedMaxIndex + 1;
                for (int index = this.activity.selectedIndex; index <= this.activity.loadedMaxIndex; index++) {
                    // With selectedIndex -1 the loop starts at -1, skips it, and then filters
                    // clips 0 through loadedMaxIndex.
                    if (index == -1) {
                        continue;
                    }
                    // remaining-- is a post-decrement, so the message shows the value before it
                    // drops.
                    this.activity.showMessage("please wait a moment..." + remaining--);
                    Bitmap sourceBitmap = this.activity.loadBitmap(index);
                    if (sourceBitmap == null) {
                        continue;
                    }
                    // Clips are skipped while currentBitmap is null, so nothing is filtered until
                    // a clip has been selected and loaded.
                    if (this.activity.currentBitmap == null) {
                        continue;
                    }
                    int width = sourceBitmap.getWidth(), imgHeight = sourceBitmap.getHeight(), imgSize = width * imgHeight;
                    int[] pixels = new int[imgSize];
                    sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, imgHeight);


                    Logger.logInfo("before imageEngine" + (System.currentTimeMillis() - startTime));
                    // Codes 0 to 17 each map to one engine routine; the timed branches reset
                    // startTime and log how long that routine took.
                    switch (this.filterType) {
                        case 13:
                            startTime = System.currentTimeMillis();
                            pixels = ImageUtilEngine.toLomo(pixels, width, imgHeight);
                            Logger.logInfo("end lomo time=" + (System.currentTimeMillis() - startTime));
                            break;

                        case 16:
                            startTime = System.currentTimeMillis();
                            pixels = ImageUtilEngine.toGauss(pixels, width, imgHeight, 15, 5.0f);
                            Logger.logInfo("end gauss time=" + (System.currentTimeMillis() - startTime));
                            break;

                        case 14:
                            startTime = System.currentTimeMillis();
                            pixels = ImageUtilEngine.toRainBow(pixels, width, imgHeight);
                            Logger.logInfo("end rain time=" + (System.currentTimeMillis() - startTime));
                            break;

                        case 15:
                            startTime = System.currentTimeMillis();
                            pixels = ImageUtilEngine.toSepia(pixels, width, imgHeight);
                            Logger.logInfo("end sepia time=" + (System.currentTimeMillis() - startTime));
                            break;

                        case 17:
                            startTime = System.currentTimeMillis();
                            pixels = ImageUtilEngine.toSM3(pixels, width, imgHeight, 15, 5.0f);
                            Logger.logInfo("end sm3 time=" + (System.currentTimeMillis() - startTime));
                            break;

                        case 0:
                            pixels = ImageUtilEngine.toHeibai(pixels, width, imgHeight);
                            break;
                        case 1:
                            pixels = ImageUtilEngine.toGray(pixels, width, imgHeight);
                            break;
                        case 2:
                            pixels = ImageUtilEngine.toDipian(pixels, width, imgHeight);
                            break;
                        case 3:
                            startTime = System.currentTimeMillis();
                            pixels = ImageUtilEngine.toOil(pixels, width, imgHeight, 5, 3);
                            Logger.logInfo("end Oil time=" + (System.currentTimeMillis() - startTime));
                            break;
                        case 4:
                            pixels = ImageUtilEngine.toTv(pixels, width, imgHeight);
                            break;
                        case 5:
                            pixels = ImageUtilEngine.toOldPic(pixels, width, imgHeight);
                            break;
                        case 6:
                            pixels = ImageUtilEngine.toVignetter(pixels, width, imgHeight, 0.8f);
                            break;

                        case 8:
                            pixels = ImageUtilEngine.toHasse(pixels, width, imgHeight);
                            break;

                        case 9:
                            pixels = ImageUtilEngine.toScene(pixels, width, imgHeight);
                            break;
                        case 10:
                            pixels = ImageUtilEngine.toFilm(pixels, width, imgHeight);
                            break;
                        case 11:
                            pixels = ImageUtilEngine.toCleanGlass(pixels, width, imgHeight, 0.6f);
                            break;
                        case 12:
                            pixels = ImageUtilEngine.toMist(pixels, width, imgHeight, 20);

                            break;
                        case 7:
                            startTime = System.currentTimeMillis();
                            pixels = ImageUtilEngine.toNoise(pixels, width, imgHeight);
                            Logger.logInfo("end noise time=" + (System.currentTimeMillis() - startTime));
                            break;
                        default:
                            // An unknown code yields null, so the clip is neither replaced nor
                            // recycled.
                            pixels = null;
                            break;
                    }
                    if (pixels != null) {
                        Bitmap resultBitmap = Bitmap.createBitmap(pixels, width, imgHeight, Project.bitmapConfig);
                        this.activity.replaceClip(index, resultBitmap);
                        // The source is recycled only after its pixels were copied and the
                        // replacement stored; System.gc is only a request the runtime may ignore.
                        sourceBitmap.recycle();
                        System.gc();
                    }
                }
                // Restarted so the "after imageEngine" log times only the reload and refresh of
                // the last clip.
                startTime = System.currentTimeMillis();
                // loadedMaxIndex -1 means no clip is loaded, so there is nothing to reload and
                // currentPosition is left unchanged.
                if (this.activity.loadedMaxIndex > -1) {
                    bitmap = this.activity.loadBitmap(this.activity.loadedMaxIndex);
                    this.activity.runOnUiThread(this.activity.new RefreshRunnable(bitmap, -1));
                    this.activity.workView.setCurrentType(5);

                    // currentPosition follows the clip just shown, which is the last loaded one,
                    // not the one that was selected.
                    this.activity.currentPosition = this.activity.loadedMaxIndex;
                }
                Logger.logInfo("after imageEngine:" + (System.currentTimeMillis() - startTime));
            }
        }
        this.activity.dismissWaitDialog();
    }
}
