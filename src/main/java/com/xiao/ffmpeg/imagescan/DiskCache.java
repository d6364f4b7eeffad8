/*
 * Stores bitmaps as JPEG files in a thumbCache directory chosen from the app's external or
 * internal cache, and decodes them back on request. One process-wide instance is created lazily by
 * getInstance, and initCacheDir runs once in its constructor, so put, get, contains and clear all
 * work on the same cacheDir. If the directory cannot be created, cacheDir stays null and these
 * operations do nothing or return null, false or -1.
 */
package com.xiao.ffmpeg.imagescan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskCache {

    private File cacheDir = null;
    private int writeCount = 0;
    private DiskCache(Context context) {
        initCacheDir(context);//cacheDir
    }
    /**
     * With external storage mounted, uses the external cache, built by hand before API 8 and
     * falling back to internal cache when unavailable. Otherwise uses internal cache, except on
     * API 9 and later with non-removable external storage, which still tries the external cache
     * first.
     */
    private File initCacheDir(Context context) {
        String cachePath;
        //Sdcard part:
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                .getExternalStorageState()))
        {
            if (Build.VERSION.SDK_INT < 8)
            {
                cachePath = android.os.Environment.getExternalStorageDirectory()
                        .getPath()
                        + "/Android/data/"
                        + context.getPackageName()
                        + "/cache/";
                cachePath = new File(cachePath).getPath();
            }
            else
            {
                File extCacheDir = context.getExternalCacheDir();
                if (extCacheDir == null)
                {
                    extCacheDir = context.getCacheDir();
                }
                cachePath = extCacheDir.getPath();
            }
        }
        else
        {
            if (Build.VERSION.SDK_INT >= 9)
            {
                if (Environment.isExternalStorageRemovable())
                {
                    cachePath = context.getCacheDir().getPath();
                }
                else
                {
                    File extCacheDir = context.getExternalCacheDir();
                    if (extCacheDir == null)
                    {
                        extCacheDir = context.getCacheDir();
                    }
                    cachePath = extCacheDir.getPath();
                }
            }
            else
            {
                cachePath = context.getCacheDir().getPath();
            }
        }
        File dir = new File(cachePath + File.separator + "thumbCache");
        if (!dir.exists()) dir.mkdirs();
        // Checked again after mkdirs so cacheDir is only set when the directory really exists.
        if (dir.exists())
            cacheDir = dir;


        return cacheDir;
    }

    private static DiskCache instance = null;
    /**
     * The Context from the first call decides the directory; contexts passed in later calls are
     * ignored.
     */
    public static DiskCache getInstance(Context context) {
        if (instance == null) {
            instance = new DiskCache(context);
        }
        return instance;
    }

    /**
     * Each OutOfMemoryError retries with inSampleSize raised by one up to 4, so a start of 1 tries
     * 1, 2, 3 and 4 before returning null; any other exception also yields null.
     */
    private Bitmap decodeSampled(String path, int inSampleSize) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeFile(path, opts);
        } 	catch (OutOfMemoryError e) {
            if (inSampleSize < 4){
                System.gc();
                bitmap = decodeSampled(path, ++inSampleSize);
            }else{
                System.gc();
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    public void put(String key, Bitmap bitmap) {
        if (cacheDir == null || key == null || bitmap == null) return;
        // Writing to key.tmp and renaming afterwards means contains and get only see a file under
        // the final name once compression has finished.
        final File tmpFile = new File(cacheDir, key + ".tmp");
        final File file = new File(cacheDir, key);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tmpFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            // Always JPEG at quality 80, independent of any CacheConfig settings.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        writeCount++;
        if (writeCount > 20) {
            writeCount = 0;
        }
        tmpFile.renameTo(file);
    }

    public final boolean contains(String key) {
        if (cacheDir == null || key == null) return false;
        return new File(cacheDir, key).exists();
    }

    public Bitmap get(String key) {
        if (cacheDir == null || key == null) return null;
        Bitmap bitmap = null;
        File file = new File(cacheDir, key);
        if (file.exists()) {
            bitmap = decodeSampled(file.getAbsolutePath(), 1);
        }
        return bitmap;
    }

    /**
     * Returns the total bytes of the files listed, or -1 when there is no cache directory; 0 means
     * the directory was empty.
     */
    public long clear() {
        long size = -1;
        if (cacheDir != null && cacheDir.exists()) {
            File[] files = cacheDir.listFiles();
            size = 0;
            for (int i = 0; i < files.length; i++) {
                size += files[i].length();
                files[i].delete();
            }
        }
        return size;
    }
}
