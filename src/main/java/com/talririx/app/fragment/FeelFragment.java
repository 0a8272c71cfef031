/*
 * Loads a list of columns in the background and opens a detail screen for a tapped entry.
 * onCreateView inflates once and applies the stored screen brightness. onActivityCreated finds the
 * views, binds StyleAdapter over imgList and attaches the click handler. onStart runs
 * StyleInitTask while no response is stored, and onDestroyView cancels it. The task shows the
 * spinner, fetches a GlobalDao, and on a non-empty answer replaces imgList with its columns.
 */
package com.talririx.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class FeelFragment extends Fragment {
	private View mMedia = null;
	private ProgressBar waitLay;
	private ListView listView;
	
	private GlobalTools globalTool;
	private GlobalDao voGlobal = null;
	private List<ColumnDao> imgList = new ArrayList<ColumnDao>();
	private StyleAdapter styleAdapter;
	/**
	 * Holds the current task, so onStart can check whether it is still pending and onDestroyView
	 * can cancel it.
	 */
	private StyleInitTask task = new StyleInitTask();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mMedia == null) {
			mMedia = inflater.inflate(R.layout.fragment_media, container, false);
		}
		// Runs on every onCreateView, not only on the first inflation, so brightness is reapplied
		// each time the view is requested.
		LightnessControl.SetLightness(getActivity(), SharePreferenceUtil.getLightness());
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
		if(voGlobal==null){
			// an AsyncTask can only run once, so a finished or cancelled one is replaced
			if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
				task = new StyleInitTask();
			}
			// A task that is already RUNNING is left alone, so a repeated onStart does not start a
			// second fetch.
			if (task.getStatus() == AsyncTask.Status.PENDING) {
				task.execute();
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the task does not
		// touch the views after they are gone.
		task.cancel(true);
	}
	private void initViews() {
		waitLay = (ProgressBar) mMedia.findViewById(R.id.progress_wait);
		listView = (ListView) mMedia.findViewById(R.id.list_view);
	}
	private void initData() {
		globalTool = new GlobalTools(getActivity());
		styleAdapter = new StyleAdapter(getActivity(), imgList);
		listView.setAdapter(styleAdapter);
	}
	private void setListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// imgList is the adapter's own list, so the position picks the shown entry.
				// startDetailActivity turns the column id into a string under "cid".
				startDetailActivity(imgList.get(pos).getColumnid(), imgList.get(pos).getTitle());
			}
		});
	}
	
	private void startDetailActivity(int cid, String gcname){
		Bundle bundle = new Bundle();
		bundle.putString("cid", cid+"");
		bundle.putString("title", gcname);
		ActivityUtils.to(getActivity(), StyleDetailActivity.class, bundle);
	}
	
	private class StyleInitTask extends AsyncTask<Void, Integer, String>{
		String errorInfo;
		int ERRORCODE = 1;
		
		@Override
		protected void onPreExecute() {
			waitLay.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			try{
				// Worker-thread fetch. On failure voGlobal stays null, so the next onStart tries
				// again with a fresh task.
				voGlobal = globalTool.getDataById("media", null, "0", "0");
			}catch(Exception e){
				e.printStackTrace();
				errorInfo = e.getMessage();
				publishProgress(ERRORCODE);
			}
			return null;
		}
		
		protected void onProgressUpdate(Integer... values) {
			if(ERRORCODE == values[0]){
				WarnUtils.toast(getActivity(), errorInfo);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			if(voGlobal!=null){
				if(voGlobal.getColumn()!=null){
					if(voGlobal.getColumn().size()>0){
						// Replaces rather than appends, so a repeated load does not duplicate
						// entries. A missing or empty column list leaves the previous entries in
						// place.
						imgList.clear();
						imgList.addAll(voGlobal.getColumn());
						styleAdapter.notifyDataSetChanged();
					}
				}
			}
			waitLay.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			super.onPostExecute(result);
		}
    }
}
