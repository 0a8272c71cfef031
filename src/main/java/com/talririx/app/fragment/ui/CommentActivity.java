/*
 * Lists the comments for the item whose id arrives in the intent extra, and lets a logged-in user
 * post a new one. Paging and refresh come from PagedListActivity, which calls load for each page.
 * The comment is sent on a plain worker thread, and the handler then runs on the main thread to
 * show the server's reply, clear the input and reload from page 1.
 */
package com.talririx.app.fragment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.fragment.ui.adapter.ReviewAdapter;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.WarnUtils;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 评论列表（extra id：信息ID），分页，可发表评论
 */
public class CommentActivity extends PagedListActivity<ArticleDao> {

	private static final int COMMENT_OK = 0;

	@ViewInject(id = R.id.edt_comment)
	EditText edt_comment;
	@ViewInject(click = "btn_send", id = R.id.btn_send)
	Button btn_send;

	/**
	 * Null when the intent has no extras. It is then passed to both server calls as it is.
	 */
	private String id;
	/**
	 * Written by the send thread before it posts COMMENT_OK and read by the handler afterwards. It
	 * holds either the server's reply or the exception message.
	 */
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
		id = getIntent().getExtras() == null ? null : getIntent().getExtras().getString("id");
		initList(R.layout.screens_comment, "评论", new ReviewAdapter(this, items));
	}

	@Override
	protected List<ArticleDao> load(String page, String pageSize) throws Exception {
		GlobalDao result = globalTool.getCommentByIdOrInfoId(false, id, page, pageSize);
		// A null reply gives null, which PagedListActivity treats like an empty page.
		return result == null ? null : result.getInfo();
	}

	/**
	 * 发表评论，未登录时先登录
	 */
	public void btn_send(View v) {
		// A missing user or an empty user id counts as not logged in. In that case the login
		// screen opens and nothing is sent.
		if (HandApplication.user == null || HandApplication.user.getUserid() == null
				|| HandApplication.user.getUserid().equals("")) {
			ActivityUtils.to(this, LoginActivity.class);
			return;
		}
		final String text = edt_comment.getText().toString();
		// Only whitespace counts as empty, but the untrimmed text is what gets sent.
		if (text.trim().equals("")) {
			WarnUtils.toast(this, "发送内容不可为空!");
			return;
		}
		// The user id is read here on the main thread, so the worker uses the value from the
		// moment of the tap.
		final String userid = HandApplication.user.getUserid();
		new Thread() {
			public void run() {
				try {
					commentResult = globalTool.Comment(false, id, text, userid);
				} catch (Exception e) {
					commentResult = e.getMessage();
					e.printStackTrace();
				}
				// A null reply with no exception posts nothing, so the input is neither cleared
				// nor reloaded.
				if (commentResult != null) {
					handler.sendEmptyMessage(COMMENT_OK);
				}
			}
		}.start();
	}
}
