package com.xiao.ffmpeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xiao.util.DensityUtil;
import com.xiao.util.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The clips of the project as a strip of thumbnail cells for HorizontalListView. It also keeps the
 * selected clip and how far the thumbnails have been loaded, and reports both to the list's
 * SelectionListener.
 */
public class HorizontalAdapter extends BaseAdapter {
	/**
	 * Background colour that shows through the padding of the selected cell.
	 */
	private static final int SELECTED_COLOR = 0xFFFF9900;

	/**
	 * The caller's list itself, not a copy: HorizontalListView removes and inserts in it when a
	 * clip is dragged.
	 */
	List<StickerData> items = new ArrayList<StickerData>();
	/**
	 * 1 where the list takes every touch (the effects screen), 0 elsewhere.
	 */
	int mode;
	/**
	 * -1: no clip is selected, so no cell is coloured.
	 */
	int selectedIndex = -1;
	/**
	 * The range LoadVideoTask plays: from the selected clip to the highest loaded one.
	 */
	int startIndex = 0;
	/**
	 * -1: no thumbnail has been loaded yet, so loadItemsUpTo starts from clip 0.
	 */
	int endIndex = -1;

	private Context context;
	private HorizontalListView list;
	/**
	 * Thumbnails by the clip's toString(), so a clip keeps its thumbnail when it moves in the list.
	 */
	private HashMap<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();
	private int thumbWidth = DensityUtil.dpToPx(64);
	private int thumbHeight = DensityUtil.dpToPx(48);
	private int cellPadding = DensityUtil.dpToPx(2);

	public HorizontalAdapter(Context context, int mode, HorizontalListView list) {
		this.context = context;
		this.mode = mode;
		this.list = list;
	}

	/**
	 * Only the reference is swapped; nothing is notified, so the list shows the new clips at its
	 * next data change.
	 */
	public void setItems(List<StickerData> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a clip's id changes when it is dragged elsewhere.
		return position;
	}

	public StickerData getClip(int position) {
		return items.get(position);
	}

	/**
	 * A cell of fixed size: a FrameLayout whose padding shows as a coloured frame on the selected
	 * clip, holding the clip's thumbnail. Laying a cell out loads the thumbnails up to it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view must be a cell made below: a FrameLayout with the ImageView as child 0.
		FrameLayout cell = (FrameLayout) convertView;
		if (cell == null) {
			cell = new FrameLayout(context);
			cell.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			cell.addView(image, new FrameLayout.LayoutParams(thumbWidth, thumbHeight));
		}
		// Every thumbnail before this position is loaded too, so a cell far ahead loads all those
		// in between.
		loadItemsUpTo(position);
		((ImageView) cell.getChildAt(0)).setImageBitmap(getThumbnail(position));
		// The background is set on every bind, because a recycled cell may still carry the old
		// selection colour.
		cell.setBackgroundColor(position == selectedIndex ? SELECTED_COLOR : Color.TRANSPARENT);
		return cell;
	}

	/**
	 * Marks the clip, makes it the first clip of the played range and tells the list's
	 * SelectionListener (index, -1).
	 */
	public void setSelectedItem(int index) {
		selectedIndex = index;
		// The selected clip always becomes the start of the played range.
		startIndex = index;
		// This redraws the cells, so the old and new selection colours change.
		notifyDataSetChanged();
		if (list.selectionListener != null) {
			list.selectionListener.onSelectionChanged(index, -1);
		}
	}

	/**
	 * Loads the thumbnails of the clips up to index; when that raises the highest loaded clip, the
	 * list's SelectionListener is told (-1, index).
	 */
	public void loadItemsUpTo(int index) {
		// Only clips past endIndex are requested; earlier ones are cached already.
		for (int i = endIndex + 1; i <= index; i++) {
			getThumbnail(i);
		}
		// Lowering or repeating an index changes nothing and sends no callback.
		if (index > endIndex) {
			endIndex = index;
			if (list.selectionListener != null) {
				list.selectionListener.onSelectionChanged(-1, index);
			}
		}
	}

	/**
	 * Drops one clip's thumbnail, so the next layout makes it again from the clip's data.
	 */
	public void removeThumbnail(String key) {
		thumbnails.remove(key);
	}

	/**
	 * Drops every thumbnail; called when the screen goes. The clips themselves are kept.
	 */
	public void release() {
		thumbnails.clear();
	}

	/**
	 * Scale 0 clips hold raw pixels, offsetX x offsetY in Project.bitmapConfig; scale 1 clips are
	 * the image file at their label, decoded small. An image that cannot be read gives no
	 * thumbnail.
	 */
	private Bitmap getThumbnail(int position) {
		StickerData clip = items.get(position);
		String key = clip.toString();
		Bitmap thumbnail = thumbnails.get(key);
		if (thumbnail == null) {
			Bitmap source;
			if (clip.getSourceType() == 0) {
				source = Bitmap.createBitmap(clip.getWidth(), clip.getHeight(),
						Project.bitmapConfig);
				source.copyPixelsFromBuffer(ByteBuffer.wrap(clip.getData()));
			} else {
				// decodeFile reads the image at a power-of-two size no smaller than the thumbnail;
				// the scaling below makes the size exact.
				source = TimelineConfig.decodeFile(clip.getLabel(), thumbWidth, thumbHeight);
			}
			if (source == null) {
				Logger.logError("no thumbnail for " + clip.getLabel());
				// Nothing is cached on failure, so the next layout tries again.
				return null;
			}
			thumbnail = Bitmap.createScaledBitmap(source, thumbWidth, thumbHeight, true);
			// createScaledBitmap can return the source itself when no scaling is needed. Recycling
			// it then would recycle the cached thumbnail.
			if (thumbnail != source) {
				source.recycle();
			}
			thumbnails.put(key, thumbnail);
		}
		return thumbnail;
	}
}
