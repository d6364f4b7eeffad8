/*
 * A two-button on/off switch that inflates swich_view into itself and shows either onButton or
 * offButton to match value. setValue records the state and swaps the two buttons' visibility; the
 * click listener sits on the whole layout and is given this view, and listener holds the callback
 * set through setListener.
 */
package com.xiao.ffmpeg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class MySwichView extends LinearLayout {
	Button offButton;
	Button onButton;
	/**
	 * Starts false, but both buttons keep their layout visibility until setValue is first called.
	 */
	boolean value = false;
	
	public void setListener(ToggleListener listener) {
		this.listener = listener;
	}

	public interface ToggleListener {
		void onToggle(boolean isOn);
	}

	ToggleListener listener;

	public boolean getValue() {
		return value;
	}

	private Context context;

	public MySwichView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public void initView() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(LayoutInflater.from(this.context).inflate(
				R.layout.swich_view, null));
		offButton = findViewById(R.id.bt_setting_1_off);
		onButton = findViewById(R.id.bt_setting_1_on);

		setOnClickListener(new SwitchViewClick(MySwichView.this));
	}

	/**
	 * Exactly one button is visible after each call; INVISIBLE keeps the hidden one's space so the
	 * layout does not shift.
	 */
	public void setValue(boolean isOn) {
		value = isOn;
		if (isOn) {
			offButton.setVisibility(View.INVISIBLE);
			onButton.setVisibility(View.VISIBLE);
		} else {
			offButton.setVisibility(View.VISIBLE);
			onButton.setVisibility(View.INVISIBLE);
		}
	}
}
