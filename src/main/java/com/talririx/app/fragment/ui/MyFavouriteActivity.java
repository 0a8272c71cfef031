/*
 * Shows the signed-in user's favourites in a pull-to-refresh list, twelve per page, and opens a
 * detail screen when a row is tapped. The first onStart and each pull-down run RefreshTask, which
 * fetches page 1 and replaces favList. Load-more scrolling or a footer tap runs FooterTask, which
 * fetches the page held in page and appends it. The two tasks share page and isLast with the
 * listeners. A failure in the background request reaches the UI thread through publishProgress as
 * a toast. A row's typeid picks the target activity and the extras it receives.
 */
package com.talririx.app.fragment.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talririx.app.HandApplication;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.fragment.ui.adapter.UserFavouriteAdapter;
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

public class MyFavouriteActivity extends FinalActivity implements PullRefreshListView.OnRefreshListener {

	private LinearLayout mLoadView;
	private LayoutInflater mInflater;
	private ProgressBar mLoadViewProgress;
	private TextView mLoadViewText;
	private UserFavouriteAdapter listAdapter;
	private GlobalTools globalTool;
	/**
	 * Result of the last refresh; onStart reloads the list while it is null.
	 */
	private GlobalDao voGlobal = null;
	private List<ArticleDao> favList = new ArrayList<ArticleDao>();
	private int page = 1;
	/**
	 * Batch size sent with each request, and the threshold for deciding whether more pages remain.
	 */
	private int pageSize = 12;
	private boolean isLast = false;
	@ViewInject(id = R.id.list_view)
	ViewPaperListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 自定义标题栏
		setContentView(R.layout.activity_my_comment);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_title_common);
		initTitleBar();

		// 调节亮度
		LightnessControl.SetLightness(MyFavouriteActivity.this,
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
		// The footer is added in onCreate, before initData sets the adapter; false keeps the
		// footer row from being selectable.
		listView.addFooterView(mLoadView, null, false);
	}


	private void initData() {
		globalTool = new GlobalTools(MyFavouriteActivity.this);
		listAdapter = new UserFavouriteAdapter(this, favList);
		listView.setAdapter(listAdapter);
		// A refresh always asks for page 1; RefreshTask moves page on to 2 only when items arrive.
		page = 1;
		new RefreshTask().execute();
	}

	private void setListener() {
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
			public void onLoadMore() {
				new FooterTask().execute();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is one ahead of the favList index, so row position 1 maps to
				// the first favourite.
				ArticleDao article = favList.get(position-1);
				// Types 1, 7 and 8 open NewsArticleActivity with the info id under "aid"; a typeid
				// other than 1, 2, 3, 4, 7 or 8 opens nothing. getTypeid() must not be null here,
				// because equals is called on it.
				if (article.getTypeid().equals("1")||article.getTypeid().equals("7")||article.getTypeid().equals("8")) {
					Intent intent = new Intent()
							.setClass(MyFavouriteActivity.this,
									NewsArticleActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(
							"aid",
							article.getInfoid());
					intent.putExtras(bundle);
					startActivity(intent);
				}  else if (article.getTypeid().equals("2")) {
					Intent intent = new Intent(MyFavouriteActivity.this,
							ImageInfoActivity.class);
					// The image screen gets the id as a direct extra under "ImageAid", not inside
					// a Bundle.
					intent.putExtra("ImageAid",
							article.getInfoid());
					startActivity(intent);
				} else if (article.getTypeid().equals("3")) {
					Intent intent = new Intent().setClass(
							MyFavouriteActivity.this,
							TownDetailActivity.class);
					Bundle bundle = new Bundle();
					// The town screen takes tid as an int, so the info id is parsed here; a
					// non-numeric id throws NumberFormatException inside the click handler.
					bundle.putInt("tid",
							Integer.parseInt(article.getInfoid()));
					bundle.putString("title", article.getTitle());
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (article.getTypeid().equals("4")) {
					Intent intent = new Intent().setClass(
							MyFavouriteActivity.this,
							LifeDetailActivity.class);
					Bundle bundle = new Bundle();
					// Life details use the same "aid" string key as news articles.
					bundle.putString("aid",
							article.getInfoid());
					intent.putExtras(bundle);
					startActivity(intent);
				} 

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

	/** 初始化titleBar */
	private void initTitleBar() {


		ImageView titleGoBack = (ImageView) findViewById(R.id.left_btn);
		titleGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyFavouriteActivity.this.finish();
			}
		});
		final TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的收藏");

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
				// page and pageSize go to the request as decimal strings; a throw leaves moreRead
				// null.
				moreRead = globalTool.getFavourListByUserId(HandApplication.user.getUserid(),
						String.valueOf(page),
						String.valueOf(pageSize));
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				// Hands the failure to onProgressUpdate so the toast is shown on the UI thread.
				publishProgress(ERRORCODE);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (ERRORCODE == values[0]) { // 错误处理！
				WarnUtils.toast(MyFavouriteActivity.this, errorInfo);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A non-empty batch sets the footer by its size; an absent or empty page ends the list
			// below. A failed load (moreRead null) only sets the footer back to its tap label.
			if (moreRead != null && moreRead.getInfo() != null) {
				// Example with pageSize 12: a batch of 12 for page 2 moves page to 3 and keeps the
				// tap label; a batch of 7 is still appended and moves page to 3, but shows the
				// done label and sets isLast.
				if (moreRead.getInfo().size() > 0) {
					// page advances only when items arrive, so a failed load retries the same page.
					page++;
					// 把新读取的元素加入到列表中去
					favList.addAll(moreRead.getInfo());
					// 刷新列表
					listAdapter.notifyDataSetChanged();

					// 改变footer状态
					if (moreRead.getInfo().size() >= pageSize) {
						mLoadViewProgress.setVisibility(View.INVISIBLE);
						mLoadViewText
								.setText(R.string.pull_to_refresh_tap_label);
					} else {
						mLoadViewProgress.setVisibility(View.INVISIBLE);
						mLoadViewText
								.setText(R.string.pull_to_refresh_tap_done);
						isLast = true;
					}
				}
			}
			// Example: an empty batch for page 3 leaves page at 3 and favList unchanged; only
			// isLast and the footer label change.
			if (moreRead != null && (moreRead.getInfo() == null || moreRead.getInfo().isEmpty())) {
				mLoadViewProgress.setVisibility(View.INVISIBLE);
				mLoadViewText.setText(R.string.pull_to_refresh_tap_done);
				isLast = true;
			}
			if (moreRead == null) {
				mLoadViewProgress.setVisibility(View.INVISIBLE);
				mLoadViewText.setText(R.string.pull_to_refresh_tap_label);
			}
			// Ends the list view's loading-more state in every case, so a later load-more can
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
				voGlobal = globalTool.getFavourListByUserId(HandApplication.user.getUserid(),
						String.valueOf(page),
						String.valueOf(pageSize));
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				// Hands the failure to onProgressUpdate so the toast is shown on the UI thread.
				publishProgress(ERRORCODE);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (ERRORCODE == values[0]) { // 错误处理！
				WarnUtils.toast(MyFavouriteActivity.this, errorInfo);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Only a non-empty first page replaces favList. A failed or empty refresh empties it,
			// as page is back at 1 and a load-more would add the first page again.
			if (voGlobal != null && voGlobal.getInfo() != null
					&& voGlobal.getInfo().size() > 0) {
				page++;
				favList.clear();
				favList.addAll(voGlobal.getInfo());
				listAdapter.notifyDataSetChanged();
			} else {
				favList.clear();
				listAdapter.notifyDataSetChanged();
			}
			// Ends the pull-to-refresh state whether the request succeeded, failed or returned
			// nothing.
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
