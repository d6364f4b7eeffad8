/*
 * Click handler for thumbnail cells: it reads the item bound to the clicked ThumbnailImageView and
 * forwards the view and item to the adapter's dispatchClick, skipping cells with no item.
 */
package com.xiao.ffmpeg.imagescan;

import android.view.View;

class ThumbnailClickListener
  implements View.OnClickListener
{
  final ThumbnailRowAdapter adapter;
  
  ThumbnailClickListener(ThumbnailRowAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
public void onClick(View view)
  {
    if (view != null)
    {
      ThumbImageItem item = ((ThumbnailImageView)view).getItem();
      if (item != null) {
        this.adapter.dispatchClick(view, item);
      }
    }
  }
}
