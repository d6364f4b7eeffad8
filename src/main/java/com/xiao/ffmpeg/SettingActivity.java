/*
 * A settings screen that gives each row of setting_activity a click handler holding this activity,
 * and shows the saved quality choice on a switch. onCreate locks the orientation to sensor
 * portrait, stores the context that openUrl needs, and then calls initViews. Handlers call back
 * through showChoiceDialog, which reuses one ChoiceDialog, and openUrl, which starts a VIEW
 * intent.
 */
package com.xiao.ffmpeg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Locale;

public class SettingActivity extends Activity {
	private Button backButton;

	public void initViews() {

		// The country code of the default locale. CN hides the tw and face rows at the end of this
		// method.
		String country = Locale.getDefault().getCountry();
		backButton = findViewById(R.id.bt_back);
		backButton.setOnClickListener(new FinishSettingClick(this));
		editorLayout = findViewById(R.id.ln_setting_editor);
		sizeLayout = findViewById(R.id.ln_setting_size);
		rateLayout = findViewById(R.id.ln_setting_rate);
		updateLayout = findViewById(R.id.ln_setting_update);
		aboutLayout = findViewById(R.id.ln_setting_about);
		twLayout = findViewById(R.id.ln_setting_tw);
		faceLayout = findViewById(R.id.ln_setting_face);
		feedbackLayout = findViewById(R.id.ln_setting_feekback);
		feedbackLayout.setOnClickListener(new FeedbackClick(this));
		editorLayout.setOnClickListener(new SetTimeClick(this));
		sizeLayout.setOnClickListener(new SetSizeClick(this));
		rateLayout.setOnClickListener(new ShareAppClick(this));
		updateLayout.setOnClickListener(new NoopSettingClick(this));
		aboutLayout.setOnClickListener(new ShowDialogClick(this));
		twLayout.setOnClickListener(new OpenTwitterClick(this));
		faceLayout.setOnClickListener(new OpenFacebookClick(this));
		fxLayout = findViewById(R.id.ln_setting_fx);
		fxLine = findViewById(R.id.fx_line);
		// The fx row is shown first and hidden again below API 14, while its divider line stays
		// visible.
		fxLayout.setVisibility(View.VISIBLE);
		fxLine.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT < 14)
			fxLayout.setVisibility(View.GONE);

		switchView = findViewById(R.id.myswichview);
		// A stored quality of 0 shows the switch off, and any other value shows it on.
		if (SettingsManager.getInstance().getQuality() == 0) {
			switchView.setValue(false);
		} else {
			switchView.setValue(true);
		}
		switchView.setListener(new QualityToggleListener(this));

		if (country.equals("CN")) {
			twLayout.setVisibility(View.GONE);
			faceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates the ChoiceDialog on first use and reuses it after that. type selects what it shows.
	 */
	void showChoiceDialog(int type) {
		if (sizeSelector == null) {
			sizeSelector = new ChoiceDialog(this);
		}

		sizeSelector.showForType(type);
	}

	/**
	 * A null url is ignored. startActivity throws ActivityNotFoundException when nothing handles
	 * the VIEW intent. This uses context, which only onCreate sets.
	 */
	void openUrl(String url) {
		if (url != null) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		}
	}

	Context context;
	private LinearLayout editorLayout;
	private LinearLayout sizeLayout;
	private LinearLayout rateLayout;
	private LinearLayout updateLayout;
	private LinearLayout aboutLayout;
	private LinearLayout twLayout;
	private LinearLayout faceLayout;
	private LinearLayout feedbackLayout;
	View fxLine;
	private LinearLayout fxLayout;
	MySwichView switchView;
	private ChoiceDialog sizeSelector;
	boolean initialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		context = this;
		initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
