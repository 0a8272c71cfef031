/*
 * Shows one of three layouts, chosen by the "type" intent extra, with the "title" extra shown in
 * the custom title bar. The extras are read before setContentView so that initTitleBar can use
 * title. toChange runs last because it needs the views that FinalActivity injects once the content
 * view is set.
 */
package com.talririx.app.fragment.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talririx.app.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MediaDetailActivity extends FinalActivity {
	private String type;
	private String title;
	@ViewInject(id = R.id.layWeixin)
	LinearLayout layWeixin;
	@ViewInject(id = R.id.layPhone)
	LinearLayout layPhone;
	@ViewInject(id = R.id.layApp)
	LinearLayout layApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras must not return null here, so the caller has to supply a bundle with both
		// keys.
		type = this.getIntent().getExtras().getString("type");
		title = this.getIntent().getExtras().getString("title");
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_media_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_title_common);
		this.initTitleBar();
		toChange();
	}

	/**
	 * Exactly one panel is made visible for "weixin", "phone" or "app"; any other value keeps the
	 * visibility set in the layout, and a null type throws.
	 */
	private void toChange() {
		if (type.equals("weixin")) {
			layPhone.setVisibility(View.GONE);
			layWeixin.setVisibility(View.VISIBLE);
			layApp.setVisibility(View.GONE);
		} else if (type.equals("phone")) {
			layPhone.setVisibility(View.VISIBLE);
			layWeixin.setVisibility(View.GONE);
			layApp.setVisibility(View.GONE);
		} else if (type.equals("app")) {
			layPhone.setVisibility(View.GONE);
			layWeixin.setVisibility(View.GONE);
			layApp.setVisibility(View.VISIBLE);
		}
	}

	private void initTitleBar() {
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaDetailActivity.this.finish();
			}
		});
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(title);
		ImageView right_btn=(ImageView) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.INVISIBLE);
	}
}
