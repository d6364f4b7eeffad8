package com.xiao.widget;

/**
 * The items a WheelView shows, taken from an array; each is shown by its toString().
 */
public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		// The array is kept as given, so later changes to it show on the next draw.
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return items[index].toString();
	}
}
