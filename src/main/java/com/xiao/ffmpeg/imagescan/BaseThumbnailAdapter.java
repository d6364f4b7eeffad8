/*
 * Shared base for thumbnail grid adapters: holds the item list, the image loader and the click
 * callback, and sizes thumbnails from the screen width. Subclasses build the cells and route taps
 * through dispatchClick and dispatchLongClick, which reach the ThumbClickListener only after
 * setListener has supplied one. loadThumbnail hands each cell to the loader with thumbSize as the
 * target size, and returns false when there is no loader.
 */
package com.xiao.ffmpeg.imagescan;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseThumbnailAdapter
  extends BaseAdapter
{
  boolean selectMode;
  Context context;
  private ThumbClickListener listener;
  int columnCount = 3;
  ArrayList<ThumbImageItem> items;
  ThumbImageLoader imageLoader;
  LayoutInflater inflater;
  int thumbSize;
  
  public BaseThumbnailAdapter(Context context, ArrayList<ThumbImageItem> items, ThumbImageLoader imageLoader)
  {
    this.context = context;
    this.items = items;
    this.imageLoader = imageLoader;
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
    // thumbSize is a quarter of the screen width from API 11 up and a fifth below it, e.g. 1080 px
    // gives 270 or 216.
    if (Build.VERSION.SDK_INT >= 11) {
      this.thumbSize = (context.getResources().getDisplayMetrics().widthPixels / 4);
    } else {
      this.thumbSize = (context.getResources().getDisplayMetrics().widthPixels / 5);
    }
    configureColumns(context);
  }
  
  protected void dispatchClick(View view, ThumbImageItem item)
  {
    if (listener != null) {
      this.listener.onItemClick(view, item);
    }
  }
  
  public void setListener(ThumbClickListener listener)
  {
    this.listener = listener;
  }
  
  protected boolean loadThumbnail(ThumbImageItem item, ThumbnailImageView view)
  {
    if (this.imageLoader != null) {
      return this.imageLoader.display(item, view, this.thumbSize);
    }
    return false;
  }
  
  protected void dispatchLongClick(View view, ThumbImageItem item)
  {
    if (listener != null) {
      this.listener.onItemLongClick(view, item);
    }
  }
  
  /**
   * The context must be an Activity, since it is cast to reach the window manager; both branches
   * set 4, so columnCount is 4 on every screen.
   */
  protected void configureColumns(Context context)
  {
    DisplayMetrics dm = new DisplayMetrics();
    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    int width = dm.widthPixels;
    int height = dm.heightPixels;
    float w = width / dm.xdpi;
    float h = height / dm.ydpi;
    
    // screen diagonal in inches
    if (Math.sqrt((h * h + w * w)) >= 7.0D) {
      this.columnCount = 4;
    } else {
      this.columnCount = 4;
    }
  }
  
  public void setSelectMode(boolean selectMode)
  {
    this.selectMode = selectMode;
  }
}
