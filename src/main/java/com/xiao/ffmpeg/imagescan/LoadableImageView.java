/*
 * ImageView for a thumbnail. It fills its padded area with one colour from the img_text_colors
 * array before drawing its image, so an empty cell shows a solid colour until a bitmap arrives. It
 * keeps the item and album info it shows, and a weak reference to the ThumbnailLoadTask filling
 * it, so getLoaderTask returns null once that task is collected or if none was set.
 * setImageBitmapWithAlphaAni fades from transparent to the bitmap over 100 ms.
 */
package com.xiao.ffmpeg.imagescan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xiao.ffmpeg.R;

import java.lang.ref.WeakReference;

public class LoadableImageView extends ImageView {
    private WeakReference<ThumbnailLoadTask> loaderTaskRef;
    private ThumbImageItem item;
    private AlbumItem albumInfo;
    private TypedArray textColors = null;

    boolean selectMode = false;
    // Picked once, so the background keeps its colour on every redraw.
    private final int colorIndex = (int) (24.0D * Math.random());

    public LoadableImageView(Context context) {
        super(context, null);
        // Each constructor loads the palette that getTextColor indexes.
        this.textColors = getContext().getResources().obtainTypedArray(R.array.img_text_colors);
    }

    public LoadableImageView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        this.textColors = getContext().getResources().obtainTypedArray(R.array.img_text_colors);
    }

    public LoadableImageView(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
        this.textColors = getContext().getResources().obtainTypedArray(R.array.img_text_colors);
    }

    public AlbumItem getAlbumInfo() {
        return this.albumInfo;
    }

    public ThumbImageItem getItem() {
        return this.item;
    }

    public ThumbnailLoadTask getLoaderTask() {
        if (this.loaderTaskRef != null) {
            return this.loaderTaskRef.get();
        }
        return null;
    }

    protected void onDraw(Canvas canvas) {
        // save and restore keep the clip below from reaching drawing done after this view.
        canvas.save();
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        int left = scrollX + getPaddingLeft();
        int top = scrollY + getPaddingTop();
        // The clip is the padded content box in scrolled coordinates, e.g. width 200, padding 10
        // on each side and no scroll give 10 to 190.
        int right = scrollX + (getRight() - getLeft()) - getPaddingRight();
        int bottom = scrollY + (getBottom() - getTop()) - getPaddingBottom();
        canvas.clipRect(left, top, right, bottom);
        // background in the view's random color from the palette
        canvas.drawColor(getTextColor(colorIndex));
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setAlbumInfo(AlbumItem albumInfo) {
        this.albumInfo = albumInfo;
    }

    public void setImageBitmapWithAlphaAni(Bitmap bitmap) {

        // A null bitmap leaves the current drawable in place.
        if (bitmap != null) {
            Drawable[] drawables = new Drawable[]{new ColorDrawable(this.getContext().getResources().getColor(R.color.transparent)), new BitmapDrawable(this.getContext().getResources(), bitmap)};
            TransitionDrawable drawable = new TransitionDrawable(drawables);
            drawable.startTransition(100);
            this.setImageDrawable(drawable);


        }
    }

    public void setItem(ThumbImageItem item) {
        this.item = item;
    }

    public void setLoaderTask(ThumbnailLoadTask loaderTask) {
        this.loaderTaskRef = new WeakReference(loaderTask);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public int getTextColor(int index) {
        // colorIndex lies in 0 to 23; an index outside the palette, or a missing array, gives 0,
        // which drawColor draws as fully transparent.
        if ((this.textColors != null) && (index > -1) && (index < this.textColors.length())) {
            return this.textColors.getColor(index, 0);
        }
        return 0;
    }
}
