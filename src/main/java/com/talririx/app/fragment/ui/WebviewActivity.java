/*
 * Opens the page from the url extra in a WebView with JavaScript and zoom on, under a title bar
 * showing the title extra. Back steps through the page history first and only then leaves the
 * screen. The WebView is destroyed together with the activity.
 */
package com.talririx.app.fragment.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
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
 * 网页界面，extras: url、title
 */
public class WebviewActivity extends FinalActivity {

	@ViewInject(id = R.id.webView1)
	WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screens_webview);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title_common);
		Bundle extras = getIntent().getExtras();
		// With no extras the title is empty. A missing title extra passes null to setText.
		initTitleBar(extras == null ? "" : extras.getString("title"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		// Links open inside this screen, not in the browser.
		webView.setWebViewClient(new WebViewClient());
		// With no url extra the page stays blank.
		if (extras != null && extras.getString("url") != null) {
			webView.loadUrl(extras.getString("url"));
		}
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
