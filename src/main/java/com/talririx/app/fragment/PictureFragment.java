/*
 * Shows a paged list of image articles fetched through GlobalTools.getDataById("image", "558",
 * page, pageSize), with pull-to-refresh and load-more footer. onCreateView inflates the root view
 * once and keeps it. onActivityCreated finds the views and sets the listeners. onStart runs
 * RefreshTask while voGlobal is still null. RefreshTask reloads page 1, and FooterTask appends the
 * page held in page. All of them share imgList (the rows behind ImgAdapter), page (the next page
 * to ask for) and isLast (whether the footer still offers more).
 */
package com.talririx.app.fragment;

import android.content.Context;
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

import net.tsz.afinal.core.AsyncTask;

public class PictureFragment extends Fragment implements PullRefreshListView.OnRefreshListener {
	private View mImage;
	private LayoutInflater mInflater;				//上拉刷新加载更多
	private ViewPaperListView listView;
	private GlobalTools globalTool;					//网络请求工具类
	private GlobalDao voGlobal = null;				//请求到的数据解析为VO
	private ImgAdapter listAdapter;
	private LinearLayout mLoadView;
	private TextView mLoadViewText;
	private ProgressBar mLoadViewProgress;
	/**
	 * ImgAdapter is built on this same list object, so it is only ever cleared and refilled in
	 * place, each time followed by notifyDataSetChanged.
	 */
	private List<ArticleDao> imgList=new ArrayList<ArticleDao>();
	/**
	 * page starts at 1 and goes up by one after each non-empty response; initData and onRefresh
	 * set it back to 1. A response shorter than pageSize (12) ends the paging.
	 */
	private int page=1,pageSize=12;
	/**
	 * Set by FooterTask when a page comes back short or without a list, and cleared by
	 * RefreshTask; it only blocks footer taps, not onLoadMore.
	 */
	private boolean isLast=false;
	/**
	 * Only the task started from onStart is kept here, so onDestroyView cancels that one but not
	 * tasks started by refresh or load-more.
	 */
	private RefreshTask task=new RefreshTask();
	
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
		// voGlobal is written only by RefreshTask, so after a first fetch that returns something,
		// later onStart calls skip the reload; a request that threw leaves it null and the next
		// onStart tries again.
		if(voGlobal==null){
			//如果没有网络连接提示用户
			if(BaseDetailActivity.getCurrentNetType(getActivity())==-1) {
				BaseDetailActivity.setNetworkMethod(getActivity());
			} else if(BaseDetailActivity.getCurrentNetType(getActivity())==2) {
				WarnUtils.toast(getActivity(), "当前是非wifi环境下,请注意您的流量使用!");
			}
			// Must run before the task: doInBackground reads globalTool and onPostExecute notifies
			// listAdapter; it also puts page back to 1.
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
		// Cancelling makes the status check in onStart replace this task with a fresh one next
		// time.
		task.cancel(true);
	}

	private void findViewById(){
		listView=(ViewPaperListView) mImage.findViewById(R.id.list_view);
		mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoadView = (LinearLayout)mInflater.inflate(R.layout.pull_to_load_footer, null);
		mLoadViewProgress = (ProgressBar) mLoadView.findViewById(R.id.pull_to_refresh_progress);
		mLoadViewText = (TextView) mLoadView.findViewById(R.id.pull_to_refresh_text);
		// The footer is added as a non-selectable row; it is both the tap target for loading more
		// and the place where loading state is shown.
		listView.addFooterView(mLoadView, null, false);
	}
	
	private void initData(){
		globalTool=new GlobalTools(getActivity());
		page=1;
		listAdapter=new ImgAdapter(getActivity(), imgList);
		listView.setAdapter(listAdapter);	
	}
	
	private void setListener(){
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				new FooterTask().execute();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// List position 0 is not a row of imgList, so taps are shifted by one: tapping
				// position 3 opens imgList.get(2).
				if(pos-1>=0){					
					String aid=imgList.get(pos-1).getInfoid();
					Bundle bundle=new Bundle();
					bundle.putString("ImageAid", aid);		//启动下一个页面以后传递一个参数
					ActivityUtils.to(getActivity(), ImageInfoActivity.class,bundle);
				}
			}
		});
		mLoadView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Load-more through onLoadMore at the top has no such check, only the footer tap
				// does.
				if(!isLast){
					//任务格式不要重复执行
					new FooterTask().execute();
				}
			}
		});
	}

	//刷新
	@Override
	public void onRefresh() {
		page=1;	//默认回到第一页
		// the rows go with the page, so a load-more after a failed refresh asks for page 1 again
		imgList.clear();
		listAdapter.notifyDataSetChanged();
		// This task is not stored in the task field, so onDestroyView does not cancel it.
		new RefreshTask().execute();
	}
	
	//第一次进来刷新
	class RefreshTask extends AsyncTask<Void, Integer, String[]>{
		/**
		 * Marker sent through publishProgress so the error toast is shown from onProgressUpdate on
		 * the UI thread.
		 */
		private int ERRORCODE = 1;//异常标记
		private String errorInfo=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the list's refresh indicator; onPostExecute hides it with onRefreshComplete
			// whether or not data arrived.
			listView.onRefreshStart();
			// page 1 again: the footer loads more until a later page says it is the last
			isLast=false;
			mLoadViewText.setText(R.string.pull_to_refresh_tap_label);
		}
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Runs off the UI thread; the response goes into the shared voGlobal field, which
				// onPostExecute then reads.
				voGlobal=globalTool.getDataById("image", "558", String.valueOf(page), String.valueOf(pageSize));
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				publishProgress(ERRORCODE);
			}
			return null;
		}
		
		//之前如果后台异常，会toast对应的信息
		protected void onProgressUpdate(Integer... values) {
			// getActivity() is null once the fragment has been detached, so the toast is skipped
			// then.
			if(ERRORCODE==values[0] && getActivity()!=null){
				WarnUtils.toast(getActivity(), errorInfo);
			}
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			// An empty or failed response leaves the current rows (none after onRefresh) and page
			// untouched; a non-empty one replaces the rows rather than appending.
			if(voGlobal!=null && voGlobal.getInfo()!=null && voGlobal.getInfo().size()>0){
				imgList.clear();
				imgList.addAll(voGlobal.getInfo());
				listAdapter.notifyDataSetChanged();
				// After page 1 loads, page becomes 2, so the next FooterTask asks for page 2.
				page++;
			}
			listView.onRefreshComplete();		//隐藏刷新
			super.onPostExecute(result);
		}
	}
	
	private class FooterTask extends AsyncTask<Void, Integer, String[]> {
	/**
	 * Holds only this task's response, so load-more never changes voGlobal, which onStart checks.
	 */
	private GlobalDao moreNews=null;
	private int ERRORCODE = 1;	//异常标记
	private String errorInfo=null;
		@Override
		protected void onPreExecute() {
			mLoadViewProgress.setVisibility(View.VISIBLE);
			mLoadViewText.setText(R.string.pull_to_refresh_refreshing_label);
			super.onPreExecute();
		}
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Same request as RefreshTask but with the current page, which RefreshTask has
				// already moved past page 1.
				moreNews=globalTool.getDataById("image", "558", String.valueOf(page), String.valueOf(pageSize));
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				publishProgress(ERRORCODE);
			}
			return null;
		}
		
		protected void onProgressUpdate(Integer... values) {
			//之前如果后台异常，会toast对应信息
			if(ERRORCODE==values[0] && getActivity()!=null){
				WarnUtils.toast(getActivity(), errorInfo);
			}
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(String[] result) {
			// When the request threw, moreNews stays null and none of the footer updates below
			// run; only onLoadMoreComplete does.
			if(moreNews!=null){
				if(moreNews.getInfo()!=null){
					//1、如果有新闻先填充出来
					if(moreNews.getInfo().size()>0){
						// page moves on only when rows came back, so an empty page leaves it where
						// it is.
						page++;
						imgList.addAll(moreNews.getInfo());
						listAdapter.notifyDataSetChanged(); 
					}
					//2、判断返回的list的大小，如果大于我设置的pageSize
					if(moreNews.getInfo().size()>=pageSize){
						//大于的话，显示更多新闻
						mLoadViewProgress.setVisibility(View.INVISIBLE);
						mLoadViewText.setText(R.string.pull_to_refresh_tap_label);
					}else{
						//否则是最后一页了
						mLoadViewProgress.setVisibility(View.INVISIBLE);
						mLoadViewText.setText(R.string.pull_to_refresh_tap_done);
						// A short page ends paging: with pageSize 12, a response of 7 rows appends
						// them and sets isLast, and one of 12 rows keeps the tap label so more can
						// be loaded.
						isLast=true;
					}
				}else{
					//如果连list都没有返回，表示已经到最后一页了
					mLoadViewProgress.setVisibility(View.INVISIBLE);
					mLoadViewText.setText(R.string.pull_to_refresh_tap_done);
					// A response without any info list also ends paging, leaving page unchanged.
					isLast=true;
					if(getActivity()!=null)
						Toast.makeText(getActivity(), "已经加载完了,没有了哦!", Toast.LENGTH_SHORT).show();
				}
			}
			//加载更多完成
			listView.onLoadMoreComplete();
			super.onPostExecute(result);
		}
	}
	
}
