package com.xiao.ffmpeg;

import android.view.View;

/**
 * Callbacks for the start, movement and end of a playhead drag.
 */
public abstract interface PlayheadListener
{
  public abstract void onChange(View paramView, int paramInt1, int paramInt2, boolean paramBoolean);
  
  public abstract void onStart(View paramView, int paramInt1, int paramInt2, boolean paramBoolean);
  
  public abstract void onStop(View paramView, int paramInt1, int paramInt2, boolean paramBoolean);
}
