/*
 * Shows a paged list of image articles that GlobalTools fetches by type "image", category "60",
 * page number and a page size of 12. On a start while voGlobal is still null, onStart checks the
 * network, rebuilds the adapter and runs RefreshTask, which loads a page into imgList.
 * Pull-to-refresh empties the list and reloads from page 1. A load-more or a footer tap runs
 * FooterTask, which appends the next page. Both tasks fetch in doInBackground and touch views only
 * on the UI thread, sharing page, imgList and isLast, so their order decides which page is asked
 * for next.
 */
package com.talririx.app.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talririx.app.BaseDetailActivity;
import com.talririx.app.R;
import com.talririx.app.fragment.adapter.ImgAdapter;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.fragment.ui.ImageInfoActivity;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.WarnUtils;
import com.talririx.app.view.PullRefreshListView;
import com.talririx.app.view.ViewPaperListView;

import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends Fragment implements PullRefreshListView.OnRefreshListener{

	/**
	 * Kept after the view is destroyed, so a later onCreateView returns the same inflated layout
	 * instead of inflating again.
	 */
	private View mImage;
	private ViewPaperListView listView;
	private LayoutInflater mInflater;
	private LinearLayout mLoadView;
	private ProgressBar mLoadViewProgress;
	private TextView mLoadViewText;
	private GlobalTools globalTool;
	private ImgAdapter listAdapter;
	/**
	 * The initial-load task; onDestroyView cancels it, so its onPostExecute does not run against a
	 * torn-down view.
	 */
	private RefreshTask task = new RefreshTask();
	/**
	 * Holds the last RefreshTask result; while it stays null, every onStart repeats the network
	 * check and the initial load.
	 */
	private GlobalDao voGlobal = null;
	private List<ArticleDao> imgList = new ArrayList<ArticleDao>();
	/**
	 * The next page number to request, starting at 1; a load that returns at least one row
	 * advances it.
	 */
	private int page = 1;
	private int pageSize = 12;
	/**
	 * Set once a page returns fewer than pageSize rows; the footer tap then stops starting new
	 * loads.
	 */
	private boolean isLast = false;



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
		if (voGlobal == null) {
			// A type of -1 sends the user to network settings and 2 shows a traffic warning; the
			// load below runs in every case.
			if (BaseDetailActivity.getCurrentNetType(getActivity()) == -1) {
				BaseDetailActivity.setNetworkMethod(getActivity());
			} else if(BaseDetailActivity.getCurrentNetType(getActivity()) == 2){
				WarnUtils.toast(this.getActivity(), "当前是非wifi环境下,请注意您的流量使用!");
			}
			// Resets page to 1 and attaches a fresh adapter before the task starts, so
			// onPostExecute always finds listAdapter set.
			initData();
			// an AsyncTask runs once: a finished or cancelled one is replaced, a running one is left
			if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled())
				task = new RefreshTask();
			if (task.getStatus() == AsyncTask.Status.PENDING)
				task.execute();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// cancel(true) may interrupt the fetch, and a cancelled AsyncTask gets onCancelled instead
		// of onPostExecute.
		task.cancel(true);
	}

	private void findViewById() {
		listView = (ViewPaperListView) mImage.findViewById(R.id.list_view);
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoadView = (LinearLayout) mInflater.inflate(R.layout.pull_to_load_footer, null);
		mLoadViewProgress = (ProgressBar) mLoadView.findViewById(R.id.pull_to_refresh_progress);
		mLoadViewText = (TextView) mLoadView.findViewById(R.id.pull_to_refresh_text);
		// The footer is added as not selectable, so taps reach only its own click listener and not
		// the item click handler.
		listView.addFooterView(mLoadView, null, false);
	}

	private void initData() {
		globalTool = new GlobalTools(getActivity());
		page = 1;
		// The adapter wraps imgList itself, so clear/addAll followed by notifyDataSetChanged is
		// enough to redraw the rows.
		listAdapter = new ImgAdapter(getActivity(), imgList);
		listView.setAdapter(listAdapter);
	}

	private void setListener() {
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				new FooterTask().execute();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// List positions are one ahead of imgList, so tapping position 3 opens
				// imgList.get(2), and position 0 opens nothing.
				if((pos-1)>=0){
					String aid = imgList.get(pos-1).getInfoid();
					Bundle bundle = new Bundle();
					bundle.putString("ImageAid", aid);
					ActivityUtils.to(getActivity(), ImageInfoActivity.class, bundle);
				}

			}
		});

		mLoadView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isLast)
					// 加载更多
					new FooterTask().execute();
			}
		});
	}


	private class FooterTask extends AsyncTask<Void, Integer, String[]> {
		@Override
		protected void onPreExecute() {
			mLoadViewProgress.setVisibility(View.VISIBLE);
			mLoadViewText.setText(R.string.pull_to_refresh_refreshing_label);
			super.onPreExecute();
		}

		/**
		 * Passed through publishProgress so the error toast is shown from onProgressUpdate on the
		 * UI thread rather than from the background thread.
		 */
		private int ERRORCODE = 1;
		private String errorInfo = null;
		private GlobalDao moreNews = null;

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				moreNews = globalTool.getDataById("image", "60", page+"", pageSize+"");
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				this.publishProgress(ERRORCODE);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// The fragment may already be detached when the update arrives, and a toast then has
			// no Activity to use.
			if (ERRORCODE == values[0] && getActivity() != null) {
				WarnUtils.toast(ImageFragment.this.getActivity(), errorInfo);

			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// With pageSize 12, a page of 12 rows appends them, advances page and keeps the tap
			// label; 5 rows append and set isLast; 0 rows set isLast without advancing page; a
			// failed fetch (null) changes neither the list nor the footer.
			if(moreNews != null && moreNews.getInfo() != null){
				if(moreNews.getInfo().size() > 0){
					page++;
					imgList.addAll(moreNews.getInfo());
					listAdapter.notifyDataSetChanged();
				}

				if(moreNews.getInfo().size() >= pageSize) {
					mLoadViewProgress.setVisibility(View.INVISIBLE);
					mLoadViewText.setText(R.string.pull_to_refresh_tap_label);
				}else {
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
			// Called on every outcome, so the list always leaves its loading state even when the
			// fetch threw.
			listView.onLoadMoreComplete();
			super.onPostExecute(result);
		}

	}

	/**
	 * Loads the current page into voGlobal and replaces the list with it.
	 */
	class RefreshTask extends AsyncTask<Void, Integer, String[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listView.onRefreshStart();
			// page 1 again: the footer loads more until a later page says it is the last
			isLast = false;
			mLoadViewText.setText(R.string.pull_to_refresh_tap_label);
		}

		private int ERRORCODE = 1;
		private String errorInfo = null;

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				voGlobal = globalTool.getDataById("image", "60", page+"", pageSize+"");
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				this.publishProgress(ERRORCODE);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (ERRORCODE == values[0] && getActivity() != null) {
				WarnUtils.toast(getActivity(), errorInfo);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String[] result) {
			if(voGlobal != null && voGlobal.getInfo() != null && voGlobal.getInfo().size() > 0){
				// The list is replaced only on a non-empty result. onRefresh has already emptied
				// it, so an empty or failed refresh leaves it empty, in step with page 1.
				imgList.clear();
				imgList.addAll(voGlobal.getInfo());
				listAdapter.notifyDataSetChanged();
				// After page 1 loads, page becomes 2, so the next footer load asks for the
				// following page.
				page++;
			}
			// Runs whether or not rows arrived, which closes the refresh header after a failure
			// too.
			listView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	@Override
	public void onRefresh() {
		// Reset before the task starts, because RefreshTask reads page in doInBackground.
		page = 1;
		// the rows go with the page, so a load-more after a failed refresh asks for page 1 again
		imgList.clear();
		listAdapter.notifyDataSetChanged();
		new RefreshTask().execute();
	}

}
