/*
 * Loads a list of style columns in a single request, getDataById("style", null, "0", "0"), shows
 * them through StyleAdapter, and opens StyleDetailActivity for a tapped column. onCreateView
 * inflates the root view once and applies the saved brightness. onActivityCreated finds the views,
 * creates the adapter on the shared imgList and sets the click listener. onStart then runs
 * StyleInitTask while voGlobal is still null. The task hides the list behind a progress bar while
 * it loads and swaps them back when done.
 */
package com.talririx.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talririx.app.R;
import com.talririx.app.fragment.adapter.StyleAdapter;
import com.talririx.app.fragment.domain.ColumnDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.fragment.ui.StyleDetailActivity;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.utils.LightnessControl;
import com.talririx.app.utils.SharePreferenceUtil;
import com.talririx.app.utils.WarnUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectFragment extends Fragment {
	private View mMedia;
	private ListView listView;
	private ProgressBar waitLay;
	private GlobalTools globalTool; //网络请求工具类
	private GlobalDao voGlobal=null; //请求到的数据解析为VO
	private List<ColumnDao> imgList=new ArrayList<ColumnDao>();
	private StyleAdapter styleAdapter;
	/**
	 * Kept so onDestroyView can cancel it and onStart can see whether it must be replaced.
	 */
	private StyleInitTask task=new StyleInitTask();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mMedia == null) {
			mMedia = inflater.inflate(R.layout.fragment_media, container, false);
		}
		// Runs every time the view is requested, applying the lightness stored by
		// SharePreferenceUtil to the host activity.
		LightnessControl.SetLightness(getActivity(),
				SharePreferenceUtil.getLightness());
		return mMedia;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mMedia != null) {
			initViews();
			initData();
			setListener();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Only a fetch that left voGlobal non-null stops this; after a failed request the next
		// onStart fetches again.
		if(voGlobal==null){
			// an AsyncTask runs once: a finished or cancelled one is replaced, a running one is left
			if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled())
				task = new StyleInitTask();
			if (task.getStatus() == AsyncTask.Status.PENDING)
				task.execute();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A cancelled task is replaced by a new one at the next onStart, since an AsyncTask can be
		// executed only once.
		task.cancel(true);
	}
	
	private void initViews(){
		waitLay=(ProgressBar) mMedia.findViewById(R.id.progress_wait);
		listView=(ListView) mMedia.findViewById(R.id.list_view);
	}
	
	
	private void initData(){
		globalTool=new GlobalTools(getActivity());
		styleAdapter=new StyleAdapter(getActivity(), imgList);
		listView.setAdapter(styleAdapter);
	}
	
	private void setListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// No header or footer is added to this list, so pos indexes imgList directly.
				startDetailActivity(imgList.get(pos).getColumnid(),imgList.get(pos).getTitle());
			}
		});
	}
	
	private void startDetailActivity(int cid,String title){
		Bundle bundle=new Bundle();
		// The int column id travels as a string under "cid", with the title alongside.
		bundle.putString("cid",cid+"");
		bundle.putString("title",title);
		ActivityUtils.to(getActivity(), StyleDetailActivity.class,bundle);
	}
	
	private class StyleInitTask extends AsyncTask<Void, Integer, String> {
		int ERRORCODE = 1;
		String errorInfo;

		@Override
		protected void onPreExecute() {
			//打开页面前，隐藏需要加载的数据显示等待加载的布局
			waitLay.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Written on the background thread; onPostExecute reads voGlobal afterwards on the
				// UI thread.
				voGlobal = globalTool.getDataById("style", null, "0", "0");
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				publishProgress(ERRORCODE);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (ERRORCODE == values[0]) {
				WarnUtils.toast(getActivity(), errorInfo);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty or failed response leaves whatever rows are already in imgList.
			if (voGlobal != null && voGlobal.getColumn() != null && voGlobal.getColumn().size() > 0) {
				imgList.clear();
				imgList.addAll(voGlobal.getColumn());
				styleAdapter.notifyDataSetChanged();
			}
			// The list is shown again in every case, so a failed load ends with an empty or
			// unchanged list rather than a stuck spinner.
			waitLay.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			super.onPostExecute(result);
		}
	}
	
}
