/*
 * Shows one place on the Amap web map. The name and gps extras are built into a marker URL, which
 * loads in a WebView with JavaScript on. Without a gps extra the page stays blank. The title bar
 * shows the name, or nothing when the name is missing.
 */
package com.talririx.app.fragment.ui;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talririx.app.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 商家地图：高德网页地图，在 gps（经度,纬度）处标出 name
 */
public class GaoMapActivity extends FinalActivity {

	private static final String MARKER_URL = "http://uri.amap.com/marker";

	@ViewInject(id = R.id.webView1)
	WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt must
		// come after it, or the title layout is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screens_webview);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title_common);
		Bundle extras = getIntent().getExtras();
		String name = extras == null ? null : extras.getString("name");
		String gps = extras == null ? null : extras.getString("gps");
		initTitleBar(name == null ? "" : name);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link loads inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		if (gps != null) {
			webView.loadUrl(markerUrl(name, gps));
		}
	}

	/**
	 * 高德 URI 接口的标注地址，position 为 "经度,纬度"
	 */
	static String markerUrl(String name, String gps) {
		// Spaces are removed from gps first, so "120.1, 30.2" becomes "120.1,30.2" before
		// encoding. appendQueryParameter encodes each value, and a null name becomes an empty name
		// parameter.
		return Uri.parse(MARKER_URL).buildUpon()
				.appendQueryParameter("position", gps.replace(" ", ""))
				.appendQueryParameter("name", name == null ? "" : name)
				.appendQueryParameter("callnative", "0").build().toString();
	}

	private void initTitleBar(String title) {
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(title);
		findViewById(R.id.right_btn).setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
