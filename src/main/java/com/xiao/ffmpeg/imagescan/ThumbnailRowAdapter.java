/*
 * List adapter in which each row holds columnCount thumbnail cells, so a plain list shows a grid.
 * getView maps row p to items p*columnCount through p*columnCount + columnCount - 1, reuses a
 * recycled row's cell array from its tag, binds visible cells to their items and starts their
 * thumbnail loads. Rows themselves are not selectable; taps go through the listeners on each cell.
 */
package com.xiao.ffmpeg.imagescan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiao.ffmpeg.R;

import java.util.ArrayList;

public class ThumbnailRowAdapter
  extends BaseThumbnailAdapter
{
  private int cellSize;
  private int paddingBottom;
  private int paddingTop;
  private int spacing;
  
  public ThumbnailRowAdapter(Context context, ArrayList<ThumbImageItem> list, ThumbImageLoader imageLoader)
  {
    super(context, list, imageLoader);
    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    int paddingSize = DensityUtils.dpToPx(1.0F);
    this.spacing = DensityUtils.dpToPx(2.0F);
    this.paddingTop = DensityUtils.dpToPx(8.0F);
    this.paddingBottom = DensityUtils.dpToPx(8.0F);
    
    // The screen width, minus 1 dp of padding per side and the inter-cell spacing, is split among
    // the columns; e.g. if 1 dp is 3 px and 2 dp is 6 px, a 1080 px screen with 4 columns gives
    // (1080 - 6 - 24 + 1) / 4 = 262.
    this.cellSize = ((screenWidth - paddingSize * 2 - this.spacing * (this.columnCount) + 1) / (this.columnCount));
  }
  
  @Override
public int getCount()
  {
    // Counts rows, not items: 10 items in 4 columns give ceil(2.5) = 3 rows, the last holding
    // items 8 and 9.
    return (int)Math.ceil((float) this.items.size() / this.columnCount);
  }
  
  @Override
public Object getItem(int position)
  {
    if (position >= this.items.size()) {
      return null;
    }
    return this.items.get(position);
  }
  
  @Override
public long getItemId(int position)
  {
    return position;
  }
  
  @Override
public View getView(int position, View convertView, ViewGroup parent)
  {
    int itemIndex = this.columnCount * position;
    ThumbnailImageView[] thumbViews;
    if ((itemIndex >= this.items.size()) || (this.items.get(itemIndex) == null)) {
      return null;
    }
    else if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.photobox_row_photo, parent, false);
      // The tag holds the row's cells, so a recycled row skips inflating and building them again.
      convertView.setTag(thumbViews = new ThumbnailImageView[this.columnCount]);
      for (int i = 0; i < this.columnCount; i++)
      {
        ThumbnailImageView imageView = new ThumbnailImageView(this.context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.cellSize, this.cellSize);
        // Only cells after the first get a left margin, so the spacing falls between cells and not
        // at the row's start.
        if (i > 0) {
          layoutParams.setMargins(this.spacing, 0, 0, 0);
        }
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((ViewGroup)convertView).addView(imageView);
        thumbViews[i] = imageView;
        thumbViews[i].setOnClickListener(new ThumbnailClickListener(this));
        thumbViews[i].setOnLongClickListener(new ThumbnailLongClickListener(this));
      }
    }
    thumbViews = (ThumbnailImageView[])convertView.getTag();
    
    boolean isFirst = false;
    boolean isLast = false;
    for (int j = 0; j < this.columnCount; j++)
    {
      itemIndex = j + this.columnCount * position;
      if (itemIndex < this.items.size())
      {
        ThumbImageItem item = this.items.get(itemIndex);
        if (itemIndex == 0) {
          isFirst = true;
        }
        if (itemIndex == this.items.size() - 1) {
          isLast = true;
        }
        if ((item != null) && (item.getPath().length() > 0))
        {
          if (item.isEnabled())
          {
        	thumbViews[j].setSelectMode(this.selectMode);
            thumbViews[j].setVisibility(View.VISIBLE);
            thumbViews[j].setItem(item);
            loadThumbnail(item, thumbViews[j]);
          }
          else
          {
        	thumbViews[j].setImageBitmap(null);
            // INVISIBLE rather than GONE keeps the empty cell's width, so the remaining cells stay
            // in their columns.
            thumbViews[j].setVisibility(View.INVISIBLE);
          }
        }
        else
        {
          thumbViews[j].setImageBitmap(null);
          thumbViews[j].setVisibility(View.INVISIBLE);
        }
      }
      else
      {
        thumbViews[j].setImageBitmap(null);
        thumbViews[j].setVisibility(View.INVISIBLE);
      }
    }
    // Only the row holding item 0 gets top padding, and only the row holding the last item gets
    // bottom padding; a single row gets both.
    int top = isFirst ? this.paddingTop : 0;
    int bottom = isLast ? this.paddingBottom : 0;
    
    convertView.setPadding(0, top, 0, bottom);
    return convertView;
  }
  
  @Override
public boolean isEnabled(int position)
  {
    // Disabling every row stops the list's own row clicks and highlights, while the cells still
    // handle their own clicks.
    return false;
  }
}
