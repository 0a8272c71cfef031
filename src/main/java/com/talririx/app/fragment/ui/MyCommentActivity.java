/*
 * Shows the signed-in user's comments in a pull-to-refresh list that loads them twelve at a time.
 * The first onStart and each pull-down run RefreshTask, which fetches page 1 and replaces
 * commentList. Scrolling to the end or tapping the footer runs FooterTask, which fetches the page
 * held in page and appends it. Both tasks share page, the next page number to request, and isLast,
 * which stops footer taps once a short or empty page arrives. The request runs in doInBackground
 * and reports a thrown exception through publishProgress, so the toast and every list change
 * happen on the UI thread.
 */
package com.talririx.app.fragment.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.fragment.ui.adapter.UserCommentAdapter;
import com.talririx.app.tools.GlobalTools;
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
 * 我的评论
 *
 */
public class MyCommentActivity extends FinalActivity implements
		PullRefreshListView.OnRefreshListener {

	/**
	 * Footer row inflated by hand and added below the list; its progress bar and text show the
	 * load-more state.
	 */
	private LinearLayout mLoadView;
	private LayoutInflater mInflater;
	private ProgressBar mLoadViewProgress;
	private TextView mLoadViewText;
	private UserCommentAdapter listAdapter;
	private GlobalTools globalTool;
	private GlobalDao voGlobal = null;
	/**
	 * Backing list handed to the adapter, so each change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<ArticleDao> commentList = new ArrayList<ArticleDao>();
	/**
	 * Next page to request. Example: a refresh returning 12 items leaves page at 2, so the next
	 * load-more asks for page 2.
	 */
	private int page = 1;
	private int pageSize = 12;
	/**
	 * Set when a batch comes back shorter than pageSize or empty; RefreshTask clears it again.
	 */
	private boolean isLast = false;
	@ViewInject(id = R.id.list_view)
	ViewPaperListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and setFeatureInt follows it so
		// the custom title views exist before initTitleBar looks them up.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 自定义标题栏
		setContentView(R.layout.activity_my_comment);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_title_common);
		initTitleBar();
		// 调节亮度
		LightnessControl.SetLightness(MyCommentActivity.this,
				SharePreferenceUtil.getLightness());
		findViewById();
		setListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// voGlobal stays null until a refresh stores a result, so until then each onStart rebuilds
		// the adapter and reloads page 1.
		if (voGlobal == null)
			initData();
		
	}

	private void findViewById() {
		mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoadView = (LinearLayout) mInflater.inflate(
				R.layout.pull_to_load_footer, null);
		mLoadViewProgress = (ProgressBar) mLoadView
				.findViewById(R.id.pull_to_refresh_progress);
		mLoadViewText = (TextView) mLoadView
				.findViewById(R.id.pull_to_refresh_text);
		// The footer is added here in onCreate, before initData sets the adapter; the false
		// argument keeps the footer row from being selectable.
		listView.addFooterView(mLoadView, null, false);
	}

	private void setListener() {
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
			public void onLoadMore() {
				new FooterTask().execute();
			}
		});
		mLoadView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Footer taps are ignored once the last page has been reached.
				if (!isLast)
					new FooterTask().execute();
			}
		});
	}

	private void initData() {
		globalTool = new GlobalTools(MyCommentActivity.this);
		listAdapter = new UserCommentAdapter(this, commentList);
		listView.setAdapter(listAdapter);
		// A refresh always asks for page 1; RefreshTask moves page on to 2 only when items arrive.
		page = 1;
		new RefreshTask().execute();
	}

	/** 初始化titleBar */
	private void initTitleBar() {
		ImageView titleGoBack = (ImageView) findViewById(R.id.left_btn);
		titleGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCommentActivity.this.finish();
			}
		});
		final TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的评论");

		ImageView titleRight = (ImageView) findViewById(R.id.right_btn);
		titleRight.setVisibility(View.GONE);
	}

	/**
	 * 下拉刷新列表
	 */
	@Override
	public void onRefresh() {
		page = 1;
		new RefreshTask().execute();
	}

	/**
	 * 加载更多列表
	 */
	private class FooterTask extends AsyncTask<Void, Integer, String[]> {
		private GlobalDao moreRead = null;
		/**
		 * Signal value sent through publishProgress when the request throws; onProgressUpdate
		 * compares against it.
		 */
		private int ERRORCODE = 1;
		private String errorInfo = null;

		protected void onPreExecute() {
			// 改变footer状态
			mLoadViewProgress.setVisibility(View.VISIBLE);
			mLoadViewText.setText(R.string.pull_to_refresh_refreshing_label);
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// page and pageSize go to the request as decimal strings.
				moreRead = globalTool.getCommentByIdOrInfoId(
						true,
						HandApplication.user.getUserid(),
						String.valueOf(page),
						String.valueOf(pageSize));
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				// Hands the failure to onProgressUpdate so the toast is shown on the UI thread;
				// moreRead stays null.
				publishProgress(ERRORCODE);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (ERRORCODE == values[0]) { // 错误处理！
				WarnUtils.toast(MyCommentActivity.this, errorInfo);
			}
			super.onProgressUpdate(values);
		}

		protected void onPostExecute(String[] result) {
			// moreRead stays null when the request fails, so a failed load leaves the list and page
			// unchanged and sets the footer back to its tap label.
			if (moreRead != null && moreRead.getInfo() != null) {
				// Example with pageSize 12: a batch of 12 moves page on and keeps the tap label; a
				// batch of 5 is appended and moves page on, but shows the done label and sets
				// isLast.
				if (moreRead.getInfo().size() > 0) {
					page++;
					// 把新读取的元素加入到列表中去
					commentList.addAll(moreRead.getInfo());
					// 刷新列表
					listAdapter.notifyDataSetChanged();
				}
				// 改变footer状态
				if (moreRead.getInfo().size() >= pageSize) {
					mLoadViewProgress.setVisibility(View.INVISIBLE);
					mLoadViewText
							.setText(R.string.pull_to_refresh_tap_label);
				} else {
					mLoadViewProgress.setVisibility(View.INVISIBLE);
					mLoadViewText.setText(R.string.pull_to_refresh_tap_done);
					isLast = true;
				}
			} else if (moreRead != null) {
				// no info: the page after the last one
				mLoadViewProgress.setVisibility(View.INVISIBLE);
				mLoadViewText.setText(R.string.pull_to_refresh_tap_done);
				isLast = true;
			} else {
				mLoadViewProgress.setVisibility(View.INVISIBLE);
				mLoadViewText.setText(R.string.pull_to_refresh_tap_label);
			}
			// Ends the list view's loading-more state in every branch, so a later load-more can
			// start.
			listView.onLoadMoreComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 刷新列表
	 */
	class RefreshTask extends AsyncTask<Void, Integer, String[]> {

		private int ERRORCODE = 1;
		private String errorInfo = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 刷新listview
			listView.onRefreshStart();
			// page 1 again: the footer loads more until a later page says it is the last
			isLast = false;
			mLoadViewText.setText(R.string.pull_to_refresh_tap_label);
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Stored in the activity field rather than in the task, which also tells onStart
				// that a refresh has produced a result.
				voGlobal = globalTool.getCommentByIdOrInfoId(
						true,
						HandApplication.user.getUserid(),
						String.valueOf(page),
						String.valueOf(pageSize));
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				publishProgress(ERRORCODE);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (ERRORCODE == values[0]) { // 错误处理！
				WarnUtils.toast(MyCommentActivity.this, errorInfo);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Only a non-empty first page replaces the items shown. An empty or failed refresh
			// empties the list, as page is back at 1 and a load-more would add the first page again.
			if (voGlobal != null && voGlobal.getInfo() != null
					&& voGlobal.getInfo().size() > 0) {
				page++;
				commentList.clear();
				commentList.addAll(voGlobal.getInfo());
				listAdapter.notifyDataSetChanged();
			} else {
				commentList.clear();
				listAdapter.notifyDataSetChanged();
			}
			// Ends the pull-to-refresh state whether the request succeeded, failed or returned
			// nothing.
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}
}
