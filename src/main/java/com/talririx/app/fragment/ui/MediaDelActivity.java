/*
 * Shows a titled media screen whose type and title arrive as intent extras. initTitleBar must run
 * first because it caches the title TextView, which is then set from the extras. The left title
 * button closes the screen.
 */
package com.talririx.app.fragment.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.utils.WarnUtils;

import net.tsz.afinal.FinalActivity;

public class MediaDelActivity extends FinalActivity {
	private ImageView app_img;
	private String type;
	private TextView titleText;
	/**
	 * Starts empty, so the first setText in initTitleBar shows no title until the extras are read.
	 */
	private String title = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_allmedia);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_title_common);
		this.initTitleBar();
		// The "type" and "title" values are read through getExtras, so the caller has to pass a
		// bundle holding them.
		if (this.getIntent() == null) {
			WarnUtils.toast(this, "暂无数据");
		} else {
			type = this.getIntent().getExtras().getString("type");
			title = this.getIntent().getExtras().getString("title");
			titleText.setText(title);
		}
		findViewById();
		
	}

	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(title);
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView right_btn = (ImageView) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Takes no arguments and only caches app_img; this overload is separate from the Activity
	 * method that takes an id.
	 */
	private void findViewById(){
		app_img = (ImageView) this.findViewById(R.id.app_img);
	}
}
