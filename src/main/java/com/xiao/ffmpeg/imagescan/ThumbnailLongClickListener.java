/*
 * Long-click handler that forwards the cell's bound item to the adapter's dispatchLongClick,
 * skipping cells with no item.
 */
package com.xiao.ffmpeg.imagescan;

import android.view.View;

class ThumbnailLongClickListener
  implements View.OnLongClickListener
{
  final ThumbnailRowAdapter adapter;
  
  ThumbnailLongClickListener(ThumbnailRowAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
public boolean onLongClick(View view)
  {
    if (view != null)
    {
      ThumbImageItem item = ((ThumbnailImageView)view).getItem();
      if (item != null) {
        this.adapter.dispatchLongClick(view, item);
      }
    }
    // Returning true consumes the long press, so no ordinary click follows it.
    return true;
  }
}
