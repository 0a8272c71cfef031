package com.talririx.app.fragment.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.fragment.adapter.NewsAdapter;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.WarnUtils;
import com.talririx.app.view.PullRefreshListView;
import com.talririx.app.view.ViewPaperListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

/**
 *  栏目列表
 */
public class ServerDetailActivity extends FinalActivity implements PullRefreshListView.OnRefreshListener {

	private TextView titleText;
	
	private GlobalDao voGlobal = null;
	// the first load, started by onStart; a start while it runs starts no other
	private RefreshTask task;
	private List<ArticleDao> articleList = new ArrayList<ArticleDao>();
	private NewsAdapter listAdapter;
	private GlobalTools globalTool;
	
	/**
	 * page is the next page to request, starting at 1, with pageSize items per request. A
	 * refresh that returns rows loads page 1 and leaves page at 2. Each non-empty load-more fetches
	 * page and then increments it.
	 */
	private int page = 1;
	private int pageSize = 12;
	private String tid;
	// 底部视图,加载更多
	private LinearLayout mLoadView;
	private ProgressBar mLoadViewProgress;
	private TextView mLoadViewText;
	private LayoutInflater mInflater;
	private ViewPaperListView listView;
	/**
	 * Set once a load-more returns fewer than pageSize items; a refresh clears it. Only the footer
	 * tap checks it.
	 */
	private boolean isLast = false;
	
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_server_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title_common);

		// Runs before the extras are read, so titleText already exists when the title is set
		// below.
		initTitleBar();
		
		if (getIntent()==null) {
			WarnUtils.toast(this, "暂无数据");
		} else {
			// The column id comes from the "cid" extra and is sent as the request id.
			tid = getIntent().getExtras().getString("cid");
			title = getIntent().getExtras().getString("title");
			titleText.setText(title);
		}
	}

	private void initTitleBar()
	{
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(title);
		
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServerDetailActivity.this.finish();
			}
		});

		ImageView rightButton = (ImageView) findViewById(R.id.right_btn);
		rightButton.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// voGlobal is only set by RefreshTask, so this setup repeats on every start until a
		// refresh has returned a result. After a failed first load, coming back to the screen
		// rebuilds the adapter and retries page 1; a first load still running is left to finish.
		if (voGlobal == null && (task == null || task.getStatus() == AsyncTask.Status.FINISHED)) {
			findViewById();
			setListener();
			init();
		} 
	}

	/**
	 * 控件绑定
	 */
	private void findViewById() {
		listView = (ViewPaperListView) findViewById(R.id.list_view);
		
		// 加载更多 
		mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		listView.removeFooterView(mLoadView);
		mLoadView = (LinearLayout)mInflater.inflate(R.layout.pull_to_load_footer, null);
		mLoadViewProgress = (ProgressBar)mLoadView.findViewById(R.id.pull_to_refresh_progress);
		mLoadViewText = (TextView)mLoadView.findViewById(R.id.pull_to_refresh_text);
		listView.addFooterView(mLoadView, null, false);
	}
	
	
	/**
	 * 初始化
	 */
	private void init() {
		globalTool = new GlobalTools(this);
		page = 1;
		// 信息列表
		listAdapter = new NewsAdapter(this, articleList);
		listView.setAdapter(listAdapter);
		(task = new RefreshTask()).execute();
	}
	
	/**
	 * 设置监听事件
	 */
	private void setListener() {
		// 下拉刷新
		listView.setOnRefreshListener(this);
		// 底部加载更多事件
		listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				new FooterTask().execute();
			}
		});
		
		// 列表项点击监听
		listView.setOnItemClickListener(new OnItemClickListener()
		 	{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id)
				{
					// Position 0 is not an article row, so later positions are shifted by one
					// against articleList.
					int item = pos - 1;
					if (item >= 0) {
						String aid = articleList.get(item).getInfoid();
						
						Bundle bundle = new Bundle();
						bundle.putString("aid", aid);
						ActivityUtils.to(ServerDetailActivity.this, NewsArticleActivity.class, bundle);
					}
				}

		});
		
		// 点击更多加载 
		mLoadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops tap-to-load once the last page has been reached.
				if(!isLast) {
					new FooterTask().execute();
				}
			}
		});
	}

	/**
	 *  下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Restarts paging. RefreshTask replaces the list with page 1.
		page = 1;
		new RefreshTask().execute();
	}

	
	private class FooterTask extends AsyncTask<Void, Integer, String[]> {
		private GlobalDao moreNews = null;
		private int ERRORCODE=1;
		private String errorInfo = null;

		protected void onPreExecute() {
			mLoadViewProgress.setVisibility(View.VISIBLE);
			mLoadViewText.setText(R.string.pull_to_refresh_refreshing_label);
			super.onPreExecute();
		}
		
		protected String[] doInBackground(Void... params) {
			try {
				moreNews = globalTool.getDataById("server", tid, String.valueOf(page), String.valueOf(pageSize));
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				// The error goes to the UI thread for the toast. moreNews stays null, so nothing
				// is appended.
				publishProgress(ERRORCODE);
				
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (ERRORCODE == progress[0]) {
				WarnUtils.toast(ServerDetailActivity.this, errorInfo);
			}
			super.onProgressUpdate(progress);
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			if(moreNews != null && moreNews.getInfo() != null) {
				// An empty page leaves page unchanged. Being short, it also marks the end.
				if(moreNews.getInfo().size() > 0) {
					page ++;
					articleList.addAll(moreNews.getInfo());
					listAdapter.notifyDataSetChanged();
				}
				
				// A full page means more may follow. For example, 12 items keeps tap-to-load,
				// while 5 items shows the done label and sets isLast.
				if(moreNews.getInfo().size() >= pageSize) {
					mLoadViewProgress.setVisibility(View.INVISIBLE);
					mLoadViewText.setText(R.string.pull_to_refresh_tap_label);
				} else {
					mLoadViewProgress.setVisibility(View.INVISIBLE);
					mLoadViewText.setText(R.string.pull_to_refresh_tap_done);
					isLast = true;
				}
			} else if (moreNews != null) {
				// no info: the page after the last one
				mLoadViewProgress.setVisibility(View.INVISIBLE);
				mLoadViewText.setText(R.string.pull_to_refresh_tap_done);
				isLast = true;
			}
			// Called even after a failure, so the list leaves its loading state.
			listView.onLoadMoreComplete();
			super.onPostExecute(result);
		}
	}
	
	class RefreshTask extends AsyncTask<Void, Integer, String[]> {
		private int ERRORCODE=1;
		private String errorInfo = null;

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listView.onRefreshStart();
			// page 1 again: the footer loads more until a later page says it is the last
			isLast = false;
			mLoadViewText.setText(R.string.pull_to_refresh_tap_label);
		}
		
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				voGlobal = globalTool.getDataById("server", tid, String.valueOf(page), String.valueOf(pageSize));
				
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				publishProgress(ERRORCODE);
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (ERRORCODE == progress[0]) {
				WarnUtils.toast(ServerDetailActivity.this, errorInfo);
			}
			super.onProgressUpdate(progress);
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			// On failure the last result (if any) is shown again; an empty result empties the list,
			// and page stays 1.
			if(voGlobal != null && voGlobal.getInfo() != null && voGlobal.getInfo().size() > 0) {
				articleList.clear();
				articleList.addAll(voGlobal.getInfo());
				listAdapter.notifyDataSetChanged();
				page ++;
			} else if (voGlobal != null) {
				articleList.clear();
				listAdapter.notifyDataSetChanged();
			}

			// Always ends the refresh indicator, even after an error.
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
