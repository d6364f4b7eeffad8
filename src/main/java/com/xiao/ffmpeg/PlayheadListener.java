/*
 * Callbacks a scrolling view makes at the start, during and at the end of a scroll, carrying its
 * scroll offsets.
 */
package com.xiao.ffmpeg;

import android.view.View;

public abstract interface PlayheadListener
{
  public abstract void onChange(View view, int scrollX, int scrollY, boolean appScroll);
  
  public abstract void onStart(View view, int scrollX, int scrollY, boolean appScroll);
  
  public abstract void onStop(View view, int scrollX, int scrollY, boolean appScroll);
}
