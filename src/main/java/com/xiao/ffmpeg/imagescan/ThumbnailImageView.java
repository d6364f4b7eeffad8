/*
 * Square image cell for the thumbnail grid that draws a frame over the loaded image, a star badge
 * at the bottom left and, in select mode, a check or uncheck mark at the top right. The frame's
 * padding becomes the view's padding, so the image sits inside it, and onMeasure places every
 * overlay from the measured width. The frame follows the view's pressed and other drawable states
 * through drawableStateChanged and verifyDrawable.
 */
package com.xiao.ffmpeg.imagescan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.xiao.ffmpeg.R;

/**
 * 这个就是网格视图的图片控件了, 图片四角加个标记比较好看
 */
public class ThumbnailImageView
  extends LoadableImageView
{
  private Drawable badgeDrawable;
  private Drawable checkDrawable;
  private Drawable frameDrawable;
  private Drawable uncheckDrawable;
  
	public ThumbnailImageView(Context context) {
		super(context);
		initDrawables();
	}
	
	public ThumbnailImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawables();
	}
	
	public ThumbnailImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawables();
	}
  
  /**
   * 加载图片框
   */
  private void initDrawables()
  {
	setBackgroundResource(R.drawable.photo_skin);
	frameDrawable = getResources().getDrawable(R.drawable.photobox_thumbnail);
	checkDrawable = getResources().getDrawable(R.drawable.pic_check_tab);
	uncheckDrawable = getResources().getDrawable(R.drawable.pic_uncheck);
	badgeDrawable = getResources().getDrawable(R.drawable.badge_star);

    Rect paddingRect = new Rect();
    if (this.frameDrawable != null)
    {
      // Turning off willNotDraw makes the view run its draw passes so the overlays appear; the
      // callback lets the frame invalidate this view.
      setWillNotDraw(false);
      this.frameDrawable.setCallback(this);
      if (this.frameDrawable.isStateful()) {
        this.frameDrawable.setState(getDrawableState());
      }
    }
    else
    {
      setWillNotDraw(true);
    }
    this.frameDrawable.getPadding(paddingRect);
    // The frame's padding insets the image, e.g. a frame padded 10 px per side shows the image 10
    // px inside every edge.
    setPadding(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);
    setHapticFeedbackEnabled(false);
  }
 
  @Override
public void draw(Canvas canvas)
  {
    // The frame is drawn last, over the image and every onDraw overlay, and only when an image
    // drawable is set.
    super.draw(canvas);
    if (null != getDrawable()) {
      this.frameDrawable.draw(canvas);
    }
  }
  
  /**
   * 点击时的框框动画
   */
  @Override
protected void drawableStateChanged()
  {
    super.drawableStateChanged();
    if ((this.frameDrawable != null) && (this.frameDrawable.isStateful())) {
      this.frameDrawable.setState(getDrawableState());
    }
  }
  
  @Override
public void jumpDrawablesToCurrentState()
  {
    // Runs only from API 11 up; on older versions the call does nothing.
    if (Build.VERSION.SDK_INT >= 11)
    {
      super.jumpDrawablesToCurrentState();
      if (this.frameDrawable != null) {
        this.frameDrawable.jumpToCurrentState();
      }
    }
  }
  
  @Override
protected void onDraw(Canvas canvas)
  {
	super.onDraw(canvas);
	  
    ThumbImageItem thumbItem = getItem();
    
    if (null != thumbItem)
    {
        // The star badge appears for items whose isSelected() is true. This is separate from
        // isPicked(), which drives the check marks shown in select mode.
        if(thumbItem.isSelected())
        	this.badgeDrawable.draw(canvas);
		
		if (selectMode) {
			if (thumbItem.isPicked()) {
				// drawColor fills the whole canvas white, over the image and badge, before the
				// check mark is drawn.
				canvas.drawColor(getResources().getColor(R.color.white));
				this.checkDrawable.draw(canvas);
			} else {
				this.uncheckDrawable.draw(canvas);
			}
		}
	}
}
  
  @Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int w = getMeasuredWidth();
    // Height is forced to the measured width, so every cell is square.
    setMeasuredDimension(w, w);
    
    int left = getPaddingLeft();
    int bottom = getPaddingBottom();
    int right = getPaddingRight();
    int top = getPaddingTop();
    
    this.frameDrawable.setBounds(0, 0, w, w);
    // The badge sits at the bottom left inside the padding; the check marks sit at the top right,
    // inset by half the right padding. For w = 200, padding 10 and a 30x30 badge, the badge bounds
    // are (10, 160, 40, 190); a 40x40 check gets (155, 10, 195, 50).
    this.badgeDrawable.setBounds(left, w - bottom - this.badgeDrawable.getIntrinsicHeight(), left + this.badgeDrawable.getIntrinsicWidth(), w - bottom);
    this.checkDrawable.setBounds(w - this.checkDrawable.getIntrinsicWidth() - right / 2, top, w - right / 2, top + this.checkDrawable.getIntrinsicHeight());
    this.uncheckDrawable.setBounds(w - this.uncheckDrawable.getIntrinsicWidth() - right / 2, top, w - right / 2, top + this.uncheckDrawable.getIntrinsicHeight());
  }
  
  @Override
protected boolean verifyDrawable(Drawable drawable)
  {
    return (super.verifyDrawable(drawable)) || (drawable == this.frameDrawable);
  }
}
