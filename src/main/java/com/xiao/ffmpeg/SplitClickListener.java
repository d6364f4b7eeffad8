package com.xiao.ffmpeg;

import android.view.View;

import com.xiao.util.Logger;

/**
 * A tap on the split button makes the clip under the button's centre the first clip of the
 * range: the adapter selects it and tells the SelectionListener (index, -1).
 */
class SplitClickListener implements View.OnClickListener {
	final HorizontalListView list;

	SplitClickListener(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		int[] location = new int[2];
		// The button and the cells sit in different parents, so both are compared in screen
		// coordinates.
		v.getLocationOnScreen(location);
		int splitX = location[0] + v.getWidth() / 2;
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			child.getLocationOnScreen(location);
			// The range is half-open, so a centre on the border between two cells picks the
			// right-hand one. If no cell is under the centre, nothing is selected.
			if (splitX >= location[0] && splitX < location[0] + child.getWidth()) {
				// firstIndex is the adapter index just left of the first attached cell.
				int position = list.firstIndex + 1 + i;
				Logger.logInfo("split at " + position);
				list.adapter.setSelectedItem(position);
				return;
			}
		}
	}
}
