/*
 * Shows a paged list of video entries fetched through GlobalTools, and opens a tapped entry's link
 * in an external video player. onCreateView inflates the layout once and keeps it, and
 * onActivityCreated binds the list, footer and listeners. While no refresh result has been stored,
 * onStart builds the adapter and starts a RefreshTask. RefreshTask and FooterTask share page,
 * isLast and videoList: a refresh loads page 1 and replaces the rows, a footer load appends the
 * current page, and each advances page only when rows come back. onDestroyView cancels the refresh
 * task held in the task field.
 */
package com.talririx.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talririx.app.BaseDetailActivity;
import com.talririx.app.R;
import com.talririx.app.fragment.adapter.VideoAdapter;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.WarnUtils;
import com.talririx.app.view.PullRefreshListView;
import com.talririx.app.view.ViewPaperListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

/**
 * 视频页
 * 
 */
public class VideoFragment extends Fragment implements PullRefreshListView.OnRefreshListener {
	/**
	 * Root view kept across view recreation, so onCreateView returns the same instance every time
	 * after the first inflate.
	 */
	private View mImage;
	private ViewPaperListView listView;
	private LayoutInflater mInflater;
	private LinearLayout mLoadView;
	private TextView mLoadViewText;
	private ProgressBar mLoadViewProgress;

	private VideoAdapter listAdapter;
	private GlobalDao voGlobal = null;
	private GlobalTools globalTool;

	private List<ArticleDao> videoList = new ArrayList<ArticleDao>();
	/**
	 * Next page to request. initData and onRefresh reset it to 1, and a task increments it only
	 * when it receives at least one row; after a refresh that returns 12 rows it is 2, so the next
	 * footer load asks for page 2.
	 */
	private int page = 1;
	private int pageSize = 12;
	/**
	 * Set when a footer load returns fewer than pageSize rows or no list at all; the footer click
	 * checks it, and RefreshTask clears it.
	 */
	private boolean isLast = false;
	/**
	 * Held as a field so onStart can inspect its status and onDestroyView can cancel it.
	 */
	private RefreshTask task = new RefreshTask();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mImage == null) {
			mImage = inflater.inflate(R.layout.fragment_image, null);
		}
		return mImage;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (mImage != null) {
			findViewById();
			setListener();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// voGlobal stays null until a refresh stores a result, so coming back to the fragment
		// after a successful load does not fetch again, while a failed first load is retried on
		// the next onStart.
		if (voGlobal == null) {
			// 判断此时的网络是否可用
			if (BaseDetailActivity.getCurrentNetType(getActivity()) == -1) {
				BaseDetailActivity.setNetworkMethod(getActivity()); // 设置网络
			} else if (BaseDetailActivity.getCurrentNetType(getActivity()) == 2) {// 如果不是wifi下，就提示网络流量消耗
				WarnUtils.toast(getActivity(), "当前是非wifi环境下,请注意您的流量使用!");
			}
			initData();
			// initData must run first: it sets globalTool and the adapter, which the task's
			// callbacks use.
			// an AsyncTask runs once: a finished or cancelled one is replaced, a running one is left
			if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled())
				task = new RefreshTask();
			if (task.getStatus() == AsyncTask.Status.PENDING)
				task.execute();
		}
	}
	
	public void onDestroyView() {
		super.onDestroyView();
		
		// cancel(true) may interrupt the background fetch; as with the platform AsyncTask, a
		// cancelled task runs onCancelled instead of onPostExecute, so its result is not applied
		// after the view is gone.
		task.cancel(true);
	}

	private void findViewById() {
		listView = (ViewPaperListView) mImage.findViewById(R.id.list_view);
		
		mInflater = (LayoutInflater) getActivity().getSystemService(
		        Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and added with isSelectable false, so the footer produces no
		// item clicks; its progress bar and text show the load-more state.
		mLoadView = (LinearLayout) mInflater.inflate(R.layout.pull_to_load_footer, null);
		mLoadViewProgress = (ProgressBar) mLoadView.findViewById(R.id.pull_to_refresh_progress);
		mLoadViewText = (TextView) mLoadView.findViewById(R.id.pull_to_refresh_text);
		listView.addFooterView(mLoadView, null, false);
	}
	
	/**
	 * Creates the fetcher and a new adapter over the same videoList the tasks fill, so their
	 * clear/addAll followed by notifyDataSetChanged is what updates the screen.
	 */
	private void initData() {
		globalTool = new GlobalTools(getActivity());
		page = 1; //当前页
		
		listAdapter = new VideoAdapter(getActivity(), videoList);
		listView.setAdapter(listAdapter);
	}
	
	private void setListener() {
		listView.setOnRefreshListener(this);
		// 加载更多
		listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {

			public void onLoadMore() {
				new FooterTask().execute();
			}

		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
	            // Positions run one ahead of videoList, so pos 0 is ignored and pos 3 opens
	            // videoList.get(2).
	            if (pos - 1 >= 0) {	            	
	            	String path = videoList.get(pos - 1).getLink();
	            	// A null or empty link sends no intent.
	            	if (path != null && !path.equals("")) {
	            		playVideo(path);
	            	}
	            }
            }
		});
		
		/**
		 * 当点击整体可以去加载更多
		 */
		mLoadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 去加载更多，也要判断是否已经是最后页
				if (!isLast) {
					new FooterTask().execute();
				}
			}
		});
	}
	
	private void playVideo(String url) {
		// An implicit VIEW intent with type video/mp4 lets the system choose the app that plays
		// the URL.
		Intent it = new Intent(Intent.ACTION_VIEW);  
        it.setDataAndType(Uri.parse(url),"video/mp4");  
        startActivity(it);
	}

	/**
	 * 下拉刷新回调
	 */
	public void onRefresh() {
		// 初始化page
		this.page = 1;
		// the rows go with the page, so a load-more after a failed refresh asks for page 1 again
		videoList.clear();
		// Notifying right after the clear keeps the adapter in step with the empty list while the
		// fetch runs.
		listAdapter.notifyDataSetChanged();
		// A new instance each time, because an AsyncTask can execute only once.
		new RefreshTask().execute();
	}

	/**
	 * 上拉加载更多
	 * 
	 */
	private class FooterTask extends AsyncTask<Void, Integer, String[]> {

		/**
		 * Result of this load; if the fetch throws it stays null, and onPostExecute then leaves
		 * the footer text as it is and only ends the list's load-more state.
		 */
		private GlobalDao moreNews = null;
		private int ERRORCODE = 1;
		private String errorInfo = null;

		protected void onPreExecute() {
			mLoadViewProgress.setVisibility(View.VISIBLE);
			mLoadViewText.setText(R.string.pull_to_refresh_refreshing_label);

			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// 调用全局获取数据的接口
				moreNews = globalTool.getDataById("video", "568", page + "",
						pageSize + "");
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				// Publishing the code moves the toast to onProgressUpdate, which runs on the UI
				// thread.
				publishProgress(ERRORCODE);// 发送一个错误过去
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// 当发生错误时,给予一个toast处理 (none once the fragment has left its activity)
			if (ERRORCODE == values[0] && getActivity() != null) {
				WarnUtils.toast(getActivity(), errorInfo);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// With pageSize 12: 12 rows are appended, page advances and the tap label returns; 5
			// rows are appended, page advances and the last page is marked; 0 rows add nothing but
			// mark the last page; a null list marks the last page and shows a toast.
			if (moreNews != null) {
				if (moreNews.getInfo() != null) {
					if (moreNews.getInfo().size() > 0) {
						page++;
						videoList.addAll(moreNews.getInfo()); // 添加到列表数据集合中
						listAdapter.notifyDataSetChanged(); // 通知列表适配器更新数据
					}
					// 当最后一个请求发送过来的数据小于了每次请求的pageSize，那么就可以判断是最后一页了
					if (moreNews.getInfo().size() >= pageSize) {
						mLoadViewProgress.setVisibility(View.INVISIBLE);
						mLoadViewText.setText(R.string.pull_to_refresh_tap_label);
					} else {
						mLoadViewProgress.setVisibility(View.INVISIBLE);
						mLoadViewText.setText(R.string.pull_to_refresh_tap_done);
						isLast = true;
					}
				} else {
					mLoadViewProgress.setVisibility(View.INVISIBLE);
					mLoadViewText.setText(R.string.pull_to_refresh_tap_done);
					isLast = true;
					if (getActivity() != null)
						Toast.makeText(getActivity(), "已经加载完了,没有了哦!", Toast.LENGTH_SHORT).show();
				}
			}
			// 通知list布局加载更多已完成
			listView.onLoadMoreComplete();

			super.onPostExecute(result);
		}
	}

	/**
	 * 下拉刷新
	 * 
	 */
	class RefreshTask extends AsyncTask<Void, Integer, String[]> {

		private int ERRORCODE = 1;
		private String errorInfo = null;

		protected void onPreExecute() {
			super.onPreExecute();
			// 通知list布局 去显示刷新的View
			listView.onRefreshStart();
			// page 1 again: the footer loads more until a later page says it is the last
			isLast = false;
			mLoadViewText.setText(R.string.pull_to_refresh_tap_label);
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// 调用全局获取数据的接口
				voGlobal = globalTool.getDataById("video", "568", page + "",
						pageSize + "");
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				publishProgress(ERRORCODE);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// 当发生错误时,给予一个toast处理 (none once the fragment has left its activity)
			if (ERRORCODE == values[0] && getActivity() != null) {
				WarnUtils.toast(getActivity(), errorInfo);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A thrown fetch leaves voGlobal at its previous value, so after an earlier success
			// the earlier rows are put back and page is advanced again.
			if (voGlobal != null) {
				if (voGlobal.getInfo() != null) {
					// An empty result adds nothing to the list onRefresh has emptied.
					if (voGlobal.getInfo().size() > 0) {
						videoList.clear(); // 先清空旧数据，再添加新数据

						videoList.addAll(voGlobal.getInfo());
						listAdapter.notifyDataSetChanged();
						// page becomes 2, so the next footer load starts after this page.
						page++;
					}
				}
			}
			// 通知list布局 去掉刷新的View
			listView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

}
