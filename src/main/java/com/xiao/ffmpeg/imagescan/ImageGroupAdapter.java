/*
 * Binds ImageGroup records to square grid cells showing a thumbnail, the group name and its count.
 * Cell width and thumbnail size are computed once in the constructor from the screen width.
 * Thumbnails come from BitmapLoader, with late results delivered through ImageGroupLoadCallback by
 * matching the path tag.
 */
package com.xiao.ffmpeg.imagescan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.ffmpeg.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupAdapter extends BaseAdapter {

	GridView gridView;
	protected LayoutInflater inflater;
	private List<ImageGroup> groups = new ArrayList<ImageGroup>();
	/**
	 * Fixed at a quarter of the screen width in both directions for every thumbnail request.
	 */
	private Point thumbSize = new Point(0, 0);

	private int columns = 3;
	private int itemWidth = 0;
	private int quarterWidth = 0;
	private int spacing;

	public ImageGroupAdapter(Context context, List<ImageGroup> groups,
			GridView gridView) {
		this.groups = groups;
		this.gridView = gridView;
		inflater = LayoutInflater.from(context);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		spacing = DensityUtils.dpToPx(2.0f);
		// Example: width 1080 and spacing dpToPx(2)=4 give (1080-4-12+1)/3=355 px cells, while
		// thumbnails are requested at 1080/4=270 px.
		itemWidth = (width - DensityUtils.dpToPx(2.0f) - (spacing * columns) + 1)
				/ columns;
		quarterWidth = width / 4;
		thumbSize.set(quarterWidth, quarterWidth);
	}

	@Override
	public int getCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageGroupViewHolder holder;
		ImageGroup item = groups.get(position);
		String path = item.getPath();
		if (convertView == null) {
			holder = new ImageGroupViewHolder();
			convertView = inflater.inflate(R.layout.grid_group_item, null);
			holder.image = convertView
					.findViewById(R.id.group_image);
			holder.title = convertView.findViewById(R.id.group_title);
			holder.count = convertView.findViewById(R.id.group_count);
			FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(itemWidth, itemWidth);
			// Left margin only, so each cell is offset by one spacing from its neighbour.
			lp.setMargins(spacing, 0, 0, 0);
			holder.image
			.setLayoutParams(lp);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// This second call replaces CENTER_CROP, so the thumbnail is stretched to the square
			// cell.
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.image.setOnMeasureListener(new ImageGroupSizeListener(this));
			convertView.setTag(holder);
		} else {
			holder = (ImageGroupViewHolder) convertView.getTag();
			holder.image.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		holder.title.setText(item.getName());
		holder.count.setText(Integer.toString(item.getCount()));
		// Tag is set before the load so ImageGroupLoadCallback can find this view if the bitmap
		// arrives later.
		holder.image.setTag(path);
		Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(path, thumbSize,
				new ImageGroupLoadCallback(this));
		if (bitmap != null) {
			holder.image.setImageBitmap(bitmap);
		} else {
			holder.image.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		return convertView;
	}

	/**
	 * Empties the list passed to the constructor, which the caller also holds, not a copy.
	 */
	public void clearGroups() {
		if (groups != null)
			groups.clear();
	}

	public static class ImageGroupViewHolder {
		public MyImageView image;
		public TextView title;
		public TextView count;
	}
}
