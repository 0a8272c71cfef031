/*
 * Shows one activity's content, fetched by the activityId extra, and lets a logged-in user sign up
 * for it. onCreate sets up the window and starts LoadTask. The task hides the content behind a
 * progress bar, reads the article in the background, and then fills the title, the time and source
 * line, and an HTML WebView. Sign-up runs on its own thread and shows the server's answer as a
 * toast. Users who are not logged in are sent to LoginActivity first.
 */
package com.talririx.app.fragment.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;
import com.talririx.app.utils.WarnUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 活动详情（extra activityId）与报名
 */
public class RegDetailActivity extends FinalActivity {

	@ViewInject(id = R.id.txtTitle)
	TextView txtTitle;
	@ViewInject(id = R.id.text_come_from)
	TextView textSrc;
	@ViewInject(id = R.id.webView1)
	WebView wv;
	@ViewInject(id = R.id.content_lay)
	LinearLayout contentLay;
	@ViewInject(id = R.id.progress_wait)
	ProgressBar waitLay;
	@ViewInject(click = "btnReg", id = R.id.btnOK)
	Button btnReg;

	/**
	 * Null when the intent has no extras. Both the content load and the sign-up call use it.
	 */
	private String activityId;
	private GlobalTools globalTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screens_reg_detail);
		// The title layout is set only after setContentView, and initTitleBar looks up views
		// inside that layout, so this order must stay.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title_common);
		initTitleBar();
		LightnessControl.SetLightness(this, SharePreferenceUtil.getLightness());
		activityId = getIntent().getExtras() == null ? null : getIntent().getExtras().getString("activityId");
		globalTool = new GlobalTools(this);
		// The load starts only after globalTool exists, because the task uses it.
		new LoadTask().execute();
	}

	private void initTitleBar() {
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("活动报名");
		findViewById(R.id.right_btn).setVisibility(View.GONE);
	}

	/**
	 * 报名，未登录时先登录；服务器的答复以提示显示
	 */
	public void btnReg(View v) {
		// A null user or an empty user id opens the login screen, and no sign-up is sent.
		if (HandApplication.user == null || HandApplication.user.getUserid() == null
				|| HandApplication.user.getUserid().equals("")) {
			ActivityUtils.to(this, LoginActivity.class);
			return;
		}
		final String userid = HandApplication.user.getUserid();
		new Thread() {
			public void run() {
				String result;
				try {
					result = globalTool.setRegByUserIdAndInfoId(userid, activityId);
				} catch (Exception e) {
					e.printStackTrace();
					result = e.getMessage();
				}
				// A null reply with no exception shows nothing.
				if (result != null) {
					WarnUtils.toast(RegDetailActivity.this, result);
				}
			}
		}.start();
	}

	/**
	 * 读取活动内容
	 */
	private class LoadTask extends AsyncTask<Void, Integer, ArticleDao> {
		private String errorInfo;

		@Override
		protected void onPreExecute() {
			// The content stays hidden until a result arrives. On failure only the progress bar
			// goes away, and the content is never shown.
			contentLay.setVisibility(View.GONE);
			waitLay.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArticleDao doInBackground(Void... params) {
			try {
				return globalTool.getNewsById(activityId);
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArticleDao result) {
			waitLay.setVisibility(View.GONE);
			if (errorInfo != null) {
				WarnUtils.toast(RegDetailActivity.this, errorInfo);
			}
			if (result != null) {
				txtTitle.setText(result.getTitle());
				// Joins the creation time and source with a space, so time T and source S give "T
				// S". A null part shows as "null" through string concatenation.
				textSrc.setText(result.getCreatetime() + " " + result.getSource());
				// Null content is replaced with an empty string, so the WebView always receives a
				// document.
				wv.loadDataWithBaseURL(null, result.getContent() == null ? "" : result.getContent(),
						"text/html", "utf-8", null);
				contentLay.setVisibility(View.VISIBLE);
			}
		}
	}
}
