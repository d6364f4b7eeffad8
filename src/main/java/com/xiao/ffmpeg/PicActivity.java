/*
 * Lets the user place rotated text over a bitmap and hands the result back to the caller. onCreate
 * decodes the "bitmap" extra into a mutable copy in Project.bitmapConfig and passes it, with the
 * screen centre, to RotateTextView. Picking a colour in ColorPickerView updates both the swatch
 * view and the paint the text view draws with. Pressing back calls saveResult, which packs the
 * text bitmap and its offset, pivot and angle into this activity's own intent as the result, and
 * then the activity finishes.
 */
package com.xiao.ffmpeg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.xiao.util.Logger;

import java.io.ByteArrayOutputStream;

public class PicActivity extends Activity implements RotateTextView.OnRotateListener,ColorSelectListener  {

	String tag = "PicActivity";

	RelativeLayout bodyLayout;
	RelativeLayout rootLayout;

	Button cancelButton;
	Button finishButton;

	Context context;

	RotateTextView rotateText;

	Bitmap bitmap = null;

	View currentColorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		Logger.logInfo("height:" + height);
		Logger.logInfo("width:" + width);

		Intent intent = getIntent();
		if (intent != null) {
			byte[] bytes = intent.getByteArrayExtra("bitmap");
			// copy(..., true) yields a mutable bitmap in the format MenuActivity chose from the
			// quality setting; the decoded original is not kept.
			bitmap = BitmapFactory.decodeByteArray(bytes, 0,
					bytes.length).copy(Project.bitmapConfig, true);
		}

		rootLayout = (RelativeLayout) LayoutInflater.from(this.context)
				.inflate(R.layout.textedit, null, false);
		setContentView(rootLayout);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		cancelButton = findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new CancelPicClick(this));
		finishButton = findViewById(R.id.finishi);
		finishButton.setOnClickListener(new ClosePicClick(this));

		rotateText = findViewById(R.id.RotateText);

		bodyLayout = findViewById(R.id.body);

		// Half the display size is the screen centre; a 720x1280 display gives (360, 640).
		rotateText.init(width / 2, height / 2, 150, this, bitmap);
		
		currentColorView = rootLayout.findViewById(R.id.text_current_color);
		
		ColorPickerView colorPickerView = rootLayout.findViewById(R.id.color_picker);
		colorPickerView.setListener(this);
	}
	
	/**
	 * One Paint is reused for every colour change, so setPaint gets the same instance each time.
	 */
	Paint paint = new Paint();
	
	@Override
	public void onColorSelected(ColorPickerView view, int index) {
		int colorSelected = view.colorAt(index);
		// The cast requires the current-colour view's background to be a GradientDrawable.
		GradientDrawable swatch = (GradientDrawable) this.currentColorView
				.getBackground();
		swatch.setColor(colorSelected);
		paint.setColor(colorSelected);
		rotateText.setPaint(paint);
	}

	final void saveResult() {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		Bitmap textBitmap = this.rotateText.getBitmap();
		float dx = this.rotateText.getDx();
		float dy = this.rotateText.getDy();
		float px = this.rotateText.getPx();
		float py = this.rotateText.getPy();
		float degree = this.rotateText.getDegree();
		// If the text view gives no bitmap, nothing is set and the caller gets the default result
		// of canceled with no data.
		if (textBitmap != null) {
			textBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			byte[] bytes = outStream.toByteArray();
			// putExtra returns the same intent each time, so all six extras build up on
			// getIntent() and the last setResult carries all of them; the angle is stored under
			// the key "dgree".
			setResult(RESULT_CANCELED, this.getIntent().putExtra("bitmap", bytes));
			setResult(RESULT_CANCELED, this.getIntent().putExtra("dx", dx));
			setResult(RESULT_CANCELED, this.getIntent().putExtra("dy", dy));
			setResult(RESULT_CANCELED, this.getIntent().putExtra("px", px));
			setResult(RESULT_CANCELED, this.getIntent().putExtra("py", py));
			setResult(RESULT_CANCELED, this.getIntent().putExtra("dgree", degree));
			// The PNG bytes are already in outStream, so the bitmap is not needed after this.
			textBitmap.recycle();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed, so the default back handling does not run as well.
			saveResult();
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	boolean flagged = false;

}
