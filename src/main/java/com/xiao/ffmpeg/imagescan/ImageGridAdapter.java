/*
 * Binds a list of image paths to grid cells, each with a thumbnail and a checkbox. Check states
 * live in checkedStates keyed by position and are written by ImageCheckListener. The cell size
 * measured through ImageGridSizeListener is stored in itemSize and requested from BitmapLoader,
 * whose late results reach the cell through ImageGridLoadCallback and the path tag.
 */
package com.xiao.ffmpeg.imagescan;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;

import com.xiao.ffmpeg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {

	private List<String> items;
	GridView gridView;
	protected LayoutInflater inflater;
	/**
	 * Stays 0x0 until a cell image reports its measured size, and is shared by every request.
	 */
	Point itemSize = new Point(0, 0);

	HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	public ImageGridAdapter(Context context, List<String> items,
			GridView gridView) {
		this.items = items;
		this.gridView = gridView;
		inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageGridViewHolder holder = null;
		String path = items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_child_item, null);
			holder = new ImageGridViewHolder();
			holder.image = convertView
					.findViewById(R.id.child_image);
			holder.checkBox = convertView
					.findViewById(R.id.child_checkbox);
			holder.image.setOnMeasureListener(new ImageGridSizeListener(this));
			convertView.setTag(holder);
		} else {
			holder = (ImageGridViewHolder) convertView.getTag();
			// A recycled cell shows the placeholder first so the previous path's picture is not
			// seen while this one loads.
			holder.image.setImageResource(R.drawable.friends_sends_pictures_no);
		}

		// The path tag is how ImageGridLoadCallback finds this view later; a recycled cell gets a
		// new tag, so stale results miss it.
		holder.image.setTag(path);
		// The listener is attached before setChecked, so restoring a recycled box's state fires it
		// for this position.
		holder.checkBox.setOnCheckedChangeListener(new ImageCheckListener(this,position,holder));
		holder.checkBox.setChecked(checkedStates.containsKey(position) ? checkedStates
				.get(position) : false);
		Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(path, itemSize,
				new ImageGridLoadCallback(this));
		if (bitmap != null) {
			holder.image.setImageBitmap(bitmap);
		} else {
			holder.image.setImageResource(R.drawable.friends_sends_pictures_no);
		}
		return convertView;
	}

	final void animateScale(View view) {
		// Keyframes grow past full size to 1.3 and settle back to 1.0 over 150 ms, giving a pop.
		float[] scaleSequence = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f,
				1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f };
		AnimatorSet scale = new AnimatorSet();
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
				scaleSequence);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
				scaleSequence);
		scale.playTogether(scaleX, scaleY);
		scale.setDuration(150);
		scale.start();
	}

	/**
	 * Only entries set to true count; the order follows HashMap iteration, not position order.
	 */
	public List<Integer> getCheckedPositions() {
		List<Integer> positions = new ArrayList<Integer>();
		for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
			if (entry.getValue()) {
				positions.add(entry.getKey());
			}
		}
		return positions;
	}

	public static class ImageGridViewHolder {
		public MyImageView image;
		public CheckBox checkBox;
	}
}
