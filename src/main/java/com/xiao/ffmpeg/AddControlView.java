/*
 * A RelativeLayout that, once its XML children are inflated, finds a control layer and four image
 * buttons and publishes itself through a static instance. showControls makes the layer visible and
 * attaches one shared click listener to all four buttons. hideControls removes the layer from
 * layout and detaches that listener, so hidden buttons take no clicks.
 */
package com.xiao.ffmpeg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AddControlView extends RelativeLayout{

	public AddControlView(Context context) {
		super(context);
	}

	public AddControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private static String TAG = "AddControlView";

	public static AddControlView instance;

	public static AddControlView getInstance() {
		return AddControlView.instance;
	}

	private ImageView saveView;

	private ImageView previousView;

	private ImageView nextView;

	private ImageView cancelView;

	private RelativeLayout controlLayer;

	private void initViews() {
		// Set only when inflation finishes, so getInstance returns null before that and the most
		// recently inflated view afterwards.
		instance = this;
		controlLayer = findViewById(R.id.control_layer);
		saveView = findViewById(R.id.control_save);
		previousView = findViewById(R.id.control_previous);
		nextView = findViewById(R.id.control_next);
		cancelView = findViewById(R.id.control_cancel);
	}

	/**
	 * Needs onFinishInflate to have run first, since the view fields are null until initViews
	 * assigns them.
	 */
	public void showControls() {
		controlLayer.setVisibility(View.VISIBLE);
		saveView.setOnClickListener(clickListener);
		cancelView.setOnClickListener(clickListener);
		nextView.setOnClickListener(clickListener);
		previousView.setOnClickListener(clickListener);
	}

	/**
	 * GONE rather than INVISIBLE, so the layer also gives up its space in the layout.
	 */
	public void hideControls() {
		controlLayer.setVisibility(View.GONE);
		saveView.setOnClickListener(null);
		cancelView.setOnClickListener(null);
		nextView.setOnClickListener(null);
		previousView.setOnClickListener(null);
	}

	/**
	 * One listener object serves all four buttons and is built while the fields initialize, before
	 * the constructor body runs.
	 */
	private View.OnClickListener clickListener = new ControlButtonClickListener(this);

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

}
