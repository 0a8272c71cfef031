/*
 * Shows a paged list of articles in a pull-to-refresh list and opens a detail screen for a tapped
 * row. onActivityCreated finds the list and attaches its listeners. onStart builds the adapter
 * over dishList and starts the first InitDishTask while no response is stored. Each task fetches
 * page dishPage of pageSize rows on a worker thread. On a non-empty answer, onPostExecute adds the
 * rows, clearing first on a refresh, and advances dishPage, so dishPage names the next page to
 * request. Refresh and load-more share this task and differ only in its refresh flag.
 */
package com.talririx.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.talririx.app.R;
import com.talririx.app.fragment.adapter.FoodDishAdapter;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.fragment.ui.LifeDetailActivity;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
import com.talririx.app.view.PullRefreshListView;
import com.talririx.app.view.ViewPaperListView;

import java.util.ArrayList;
import java.util.List;

public class DishFragment extends Fragment{
	private View mDish = null;
	private ViewPaperListView dishListView;
	
	private GlobalDao voGlobal;
	private GlobalTools globalTool;
	private FoodDishAdapter dishAdapter = null;
	/**
	 * Backing list shared with FoodDishAdapter. Each change to it is followed by
	 * notifyDataSetChanged so the adapter picks it up.
	 */
	private List<ArticleDao> dishList = new ArrayList<ArticleDao>();
	private int dishPage = 1;
	/**
	 * Rows requested per page. With 12, the third successful load asks for page 3 and brings the
	 * list to at most 36 rows.
	 */
	private int pageSize = 12;
	
	private String dishTag = "名菜";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mDish == null) {
			mDish = inflater.inflate(R.layout.fragment_food_dish, container, false);
		}
		return mDish;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mDish != null) {
			initViews();
			setListener();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// Loads only while no response has been stored yet (a failed request clears it).
		// Returning to the fragment after a successful load keeps the current list.
		if(voGlobal==null){
			initData();
		}
	}
	
	private void initData() {
		this.globalTool = new GlobalTools(getActivity());
		dishAdapter = new FoodDishAdapter(getActivity(), dishList);
		dishListView.setAdapter(dishAdapter);
		// Restarts paging at page 1, since initData runs again on a later onStart when the first
		// load left voGlobal null.
		dishPage = 1;
		new InitDishTask(dishTag, true).execute();
	}
	private void initViews() {
		dishListView = (ViewPaperListView)mDish.findViewById(R.id.list_view);
	}
	private void setListener() {
		dishListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
				Log.d("FoodActivity", "positon="+positon);
				// The tapped row's infoid is handed to LifeDetailActivity under the key "aid".
				ArticleDao food = (ArticleDao)parent.getItemAtPosition(positon);
				Bundle bundle = new Bundle();
				bundle.putString("aid", food.getInfoid());
				ActivityUtils.to(getActivity(), LifeDetailActivity.class, bundle);
			}
		});
		dishListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resets to page 1; the rows go with the page, so a load-more after a failed
				// refresh asks for page 1 again and adds no row twice.
				dishPage = 1;
				dishList.clear();
				dishAdapter.notifyDataSetChanged();
		        new InitDishTask(dishTag, true).execute();
			}
		});
		dishListView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Uses the current dishPage, which onPostExecute advanced after the last non-empty
				// page.
				new InitDishTask(dishTag, false).execute();
			}
		});
	}
	
	private class InitDishTask extends AsyncTask<Void, Integer, String>{
		private String tag;
		String errorInfo;
		int ERRORCODE = 1;
		/**
		 * true for the initial load and pull refresh, false for load-more. It decides whether the
		 * list is cleared and which completion callback runs.
		 */
		boolean refresh=true;
		public InitDishTask(String dishTag, boolean refresh) {
			this.tag = dishTag;
			this.refresh = refresh;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(refresh){
				dishListView.onRefreshStart();
			}
		}
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Page number and page size are sent as decimal strings.
				voGlobal = globalTool.getDataById("food", "83", dishPage+"", pageSize+"");
			} catch (Exception e) {
				e.printStackTrace();
				// so onPostExecute does not add the previous page's answer again
				voGlobal = null;
				errorInfo = e.getMessage();
				publishProgress(ERRORCODE);
			}
			return null;
		}
		protected void onProgressUpdate(Integer... values) {
			if(ERRORCODE == values[0] && getActivity() != null){
				Toast.makeText(getActivity(), errorInfo, Toast.LENGTH_LONG).show();
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			if(voGlobal!=null){
				if(voGlobal.getInfo()!=null){
					if(voGlobal.getInfo().size()>0){
						// A refresh replaces the old rows, while load-more appends. For example,
						// after two pages (24 rows), a load-more returning 12 gives 36 rows, but a
						// refresh returning 12 leaves 12.
						if(refresh&&!dishList.isEmpty()){
							dishList.clear();
						}
						dishList.addAll(voGlobal.getInfo());
						dishAdapter.notifyDataSetChanged();
						// Only a non-empty page advances the counter, so after an empty page the
						// next load-more asks for the same page again.
						dishPage++;
					}
				}
			}
			// The completion callback runs even after a failure or an empty page, so the list
			// always leaves its loading state.
			if(refresh){
				dishListView.onRefreshComplete();
			}else{
				dishListView.onLoadMoreComplete();
			}
			super.onPostExecute(result);
		}
    }
	
}
