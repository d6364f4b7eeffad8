package com.xiao.ffmpeg;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gestures of the HorizontalListView: down and fling go to the list, a scroll moves it, a tap on a
 * cell is an item click and a long press on a cell starts dragging it.
 */
class GestureListener implements GestureDetector.OnGestureListener {
	final HorizontalListView list;

	GestureListener(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return list.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return list.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// scrollX is shared with layout, so it changes under the list's lock. distanceX is
		// positive when the finger moves left, so scrollX grows and later cells come into view.
		synchronized (list) {
			list.scrollX += (int) distanceX;
		}
		list.requestLayout();
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int childIndex = childIndexAt(e);
		if (childIndex != -1) {
			View child = list.getChildAt(childIndex);
			// Child i shows adapter item firstIndex + 1 + i; for example, with firstIndex -1,
			// child 0 is item 0.
			int position = list.firstIndex + 1 + childIndex;
			long id = list.adapter.getItemId(position);
			if (list.itemClickListener != null) {
				list.itemClickListener.onItemClick(list, child, position, id);
			}
			if (list.itemSelectedListener != null) {
				list.itemSelectedListener.onItemSelected(list, child, position, id);
			}
		}
		// The tap is consumed even when it hits no cell.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		int childIndex = childIndexAt(e);
		if (childIndex != -1) {
			// Same index mapping as a tap: firstIndex + 1 + childIndex.
			int position = list.firstIndex + 1 + childIndex;
			list.wasDragged = true;
			list.startItemDrag(list, list.getChildAt(childIndex), position,
					list.adapter.getItemId(position), e);
		}
	}

	/**
	 * The index among the list's attached cells of the one under the event, or -1.
	 */
	private int childIndexAt(MotionEvent e) {
		// One Rect is reused for every cell. Hit rects are in the list's coordinates, as are the
		// event's x and y.
		Rect rect = new Rect();
		for (int i = 0; i < list.getChildCount(); i++) {
			list.getChildAt(i).getHitRect(rect);
			if (rect.contains((int) e.getX(), (int) e.getY())) {
				return i;
			}
		}
		return -1;
	}
}
