package com.xiao.ffmpeg;

import android.view.View;
import android.widget.AdapterView;

/**
 * The HorizontalListView's click behaviour until a screen sets its own: the tapped clip is marked.
 */
class ItemClickHandler implements AdapterView.OnItemClickListener {
	final HorizontalListView list;

	ItemClickHandler(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id is not used; the position is the adapter index.
		list.adapter.setSelectedItem(position);
	}
}
