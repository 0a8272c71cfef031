package com.talririx.app.fragment.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.fragment.ui.adapter.ReviewAdapter;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;
import com.talririx.app.utils.WarnUtils;
import com.talririx.app.view.PullRefreshListView;
import com.talririx.app.view.ViewPaperListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 评论列表（extra id：信息ID），分页，可发表评论
 */
public class CommentActivity extends FinalActivity implements PullRefreshListView.OnRefreshListener {

	private static final int COMMENT_OK = 0;

	@ViewInject(id = R.id.list_view)
	ViewPaperListView listView;
	@ViewInject(id = R.id.edt_comment)
	EditText edt_comment;
	@ViewInject(click = "btn_send", id = R.id.btn_send)
	Button btn_send;

	private String id;
	private GlobalTools globalTool;
	private ReviewAdapter listAdapter;
	private List<ArticleDao> commentList = new ArrayList<ArticleDao>();
	private int page = 1;
	private int pageSize = 12;
	private String commentResult;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == COMMENT_OK) {
				WarnUtils.toast(CommentActivity.this, commentResult);
				edt_comment.setText("");
				// Reload page 1 so the new comment shows at the top.
				onRefresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.screens_comment);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title_common);
		initTitleBar();
		LightnessControl.SetLightness(this, SharePreferenceUtil.getLightness());
		id = getIntent().getExtras() == null ? null : getIntent().getExtras().getString("id");
		globalTool = new GlobalTools(this);
		listAdapter = new ReviewAdapter(this, commentList);
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
			public void onLoadMore() {
				new LoadTask(true).execute();
			}
		});
		onRefresh();
	}

	private void initTitleBar() {
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("评论");
		findViewById(R.id.right_btn).setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		page = 1;
		new LoadTask(false).execute();
	}

	/**
	 * 发表评论，未登录时先登录
	 */
	public void btn_send(View v) {
		if (HandApplication.user == null || HandApplication.user.getUserid() == null
				|| HandApplication.user.getUserid().equals("")) {
			ActivityUtils.to(this, LoginActivity.class);
			return;
		}
		final String text = edt_comment.getText().toString();
		if (text.trim().equals("")) {
			WarnUtils.toast(this, "发送内容不可为空!");
			return;
		}
		final String userid = HandApplication.user.getUserid();
		new Thread() {
			public void run() {
				try {
					commentResult = globalTool.Comment(false, id, text, userid);
				} catch (Exception e) {
					commentResult = e.getMessage();
					e.printStackTrace();
				}
				if (commentResult != null) {
					handler.sendEmptyMessage(COMMENT_OK);
				}
			}
		}.start();
	}

	/**
	 * 读取一页评论：刷新时从第1页替换列表，加载更多时追加
	 */
	private class LoadTask extends AsyncTask<Void, Integer, GlobalDao> {
		private final boolean more;
		private String errorInfo;

		LoadTask(boolean more) {
			this.more = more;
		}

		@Override
		protected void onPreExecute() {
			if (!more) {
				listView.onRefreshStart();
			}
		}

		@Override
		protected GlobalDao doInBackground(Void... params) {
			try {
				return globalTool.getCommentByIdOrInfoId(false, id, String.valueOf(page),
						String.valueOf(pageSize));
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(GlobalDao result) {
			if (errorInfo != null) {
				WarnUtils.toast(CommentActivity.this, errorInfo);
			}
			// As on the other list screens, an empty answer keeps the rows already shown.
			if (result != null && result.getInfo() != null && result.getInfo().size() > 0) {
				page++;
				if (!more) {
					commentList.clear();
				}
				commentList.addAll(result.getInfo());
				listAdapter.notifyDataSetChanged();
			}
			if (more) {
				listView.onLoadMoreComplete();
			} else {
				listView.onRefreshComplete();
			}
		}
	}
}
