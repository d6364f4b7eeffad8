package com.xiao.widget;

/**
 * Told when a WheelView's current item changes.
 */
public interface WheelChangedListener {
	/**
	 * Called from setCurrentItem after the wheel already holds newValue.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
