/*
 * Shows the image paths from the Intent extra "data" in a grid through ImageGridAdapter. On Back
 * it shows a toast with how many positions the adapter reports as checked, then finishes as usual.
 */
package com.xiao.ffmpeg.imagescan;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.Toast;

import com.xiao.ffmpeg.R;

import java.util.List;

/**
 * 显示一组图片的Activity
 */
public class ShowImageActivity extends Activity
{
	private GridView gridView;//用以展示图片的网格  
	private ImageGridAdapter adapter;//GridView的适配器  
	private List<String> imagePaths;//存放数据的集合  

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image_activity);
		gridView = findViewById(R.id.child_grid);
		//通过Intent得到数据  
		imagePaths = getIntent().getStringArrayListExtra("data");
		adapter = new ImageGridAdapter(ShowImageActivity.this,
				imagePaths, gridView);
		gridView.setAdapter(adapter);
	}

	/**按返回键时提示选中的数量  */
	@Override
	public void onBackPressed() {
		Toast.makeText(this,
				"选中" + adapter.getCheckedPositions().size() + " item",
				Toast.LENGTH_LONG).show();
		// The toast reads the checked count before super.onBackPressed finishes the activity.
		super.onBackPressed();
	}
}
