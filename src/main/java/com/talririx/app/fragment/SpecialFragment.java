/*
 * Shows a paged, pull-to-refresh list of dish articles loaded in the background through
 * GlobalTools, twelve per page, and tapping a row opens LifeDetailActivity with that article's id.
 * The view is inflated once, onActivityCreated looks up the list and attaches the listeners, and
 * onStart starts the first load. InitDishTask is the only loader: refresh mode resets to page 1
 * and replaces the rows, while load-more appends. dishPage, dishList and voGlobal are shared
 * between the listeners and the task, and the page advances only after a non-empty answer.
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

public class SpecialFragment extends Fragment {

	private View mDish;// 名菜
	private GlobalTools globalTool;
	private GlobalDao voGlobal;
	private FoodDishAdapter dishAdapter = null;
	/**
	 * The adapter is built over this list, and every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<ArticleDao> dishList = new ArrayList<ArticleDao>();
	private ViewPaperListView dishListView;
	/**
	 * Starts at 1 and advances only after a page with rows arrives; for example, after pages 1 and
	 * 2 load it is 3, so the next load-more asks for page 3.
	 */
	private int dishPage = 1;// 当前页码
	private int pageSize = 12;// 每页条数
	private String dishTag = "名菜";// 名菜
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		if (mDish == null) {
			mDish = inflater.inflate(R.layout.fragment_food_dish, container,false);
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
		// voGlobal stays null until a request returns data, and a failed one clears it, so coming
		// back to the fragment reloads only if nothing has loaded or the last request failed.
		if (voGlobal == null) {
			initData();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Each run creates a new adapter over the same dishList and resets the page, so a reload
		// after a failure starts again from page 1.
		globalTool = new GlobalTools(getActivity());
		
		dishAdapter = new FoodDishAdapter(getActivity(), dishList);
		dishListView.setAdapter(dishAdapter);

		dishPage = 1;
		new InitDishTask(dishTag, true).execute();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		dishListView = (ViewPaperListView) mDish.findViewById(R.id.list_view);
	}

	/**
	 * 为控件绑定事件
	 */
	private void setListener() {
		dishListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positon, long id) {
				Log.d("FoodActivity", "positon=" + positon);
				// The cast assumes every item the list returns is an ArticleDao.
				ArticleDao food = (ArticleDao) parent.getItemAtPosition(positon);
				Bundle data = new Bundle();
				data.putString("aid", food.getInfoid());
				ActivityUtils.to(getActivity(), LifeDetailActivity.class, data);
			}
		});

		dishListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				dishPage = 1;
				// the rows go with the page, so a load-more after a failed refresh adds no row twice
				dishList.clear();
				dishAdapter.notifyDataSetChanged();
				new InitDishTask(dishTag, true).execute();
			}
		});

		dishListView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more keeps the current page number and the current rows, so the next page
				// is appended.
				new InitDishTask(dishTag, false).execute();
			}
		});
	}

	private class InitDishTask extends AsyncTask<Void, Integer, String> {
		String errorInfo;
		/**
		 * Marks a progress update as an error report, so onProgressUpdate knows to show errorInfo.
		 */
		int ERRORCODE = 1;
		boolean refresh = true;
		private String tag;

		public InitDishTask(String tag, boolean refresh) {
			this.tag = tag;
			this.refresh = refresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only a refresh shows the list's refresh indicator; a load-more relies on the list's
			// own loading state.
			if (refresh) {
				dishListView.onRefreshStart();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Runs on the background thread and stores the answer in the shared field that
				// onPostExecute reads on the main thread; page and size are sent as strings, for
				// example "2" and "12".
				voGlobal = globalTool.getDataById("food", "276", dishPage + "", pageSize + "");
			} catch (Exception e) {
				e.printStackTrace();
				// so onPostExecute does not add the previous page's answer again
				voGlobal = null;
				errorInfo = e.getMessage();
				publishProgress(ERRORCODE);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// getActivity returns null once the fragment is detached, and no toast is shown then.
			if (ERRORCODE == values[0].intValue() && getActivity() != null) {
				Toast.makeText(getActivity(), errorInfo, Toast.LENGTH_LONG)
						.show();
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty answer adds no rows and leaves dishPage unchanged, so the next
			// load-more asks for the same page again.
			if (voGlobal != null && voGlobal.getInfo() != null && voGlobal.getInfo().size() > 0) {
				if (refresh) {
					// A refresh clears the old rows just before adding page 1, so the refreshed
					// page replaces the list instead of adding to it.
					if (!dishList.isEmpty()) dishList.clear();
				}
				dishList.addAll(voGlobal.getInfo());
				dishAdapter.notifyDataSetChanged();
				dishPage = dishPage + 1;
			}
			// The matching completion call runs even when nothing loaded, so the list always
			// leaves its refreshing or loading state.
			if (refresh) {
				dishListView.onRefreshComplete();
			} else {
				dishListView.onLoadMoreComplete();
			}
			super.onPostExecute(result);
		}

	}
}
