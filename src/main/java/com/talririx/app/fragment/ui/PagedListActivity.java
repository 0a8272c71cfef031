/*
 * Base for paged list screens. A subclass calls initList from onCreate with its layout, title and
 * an adapter over items, then supplies load for one page and, optionally, open for a tapped row.
 * Each load runs in an AsyncTask: a refresh resets page to 1 and replaces the rows, while a
 * load-more appends. page advances only after a non-empty page arrives. items is shared with the
 * adapter, so it changes only in onPostExecute on the main thread, always followed by
 * notifyDataSetChanged.
 */
package com.talririx.app.fragment.ui;

import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talririx.app.R;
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
 * 分页列表界面的公用部分：标题栏、下拉刷新从第1页替换列表、加载更多追加，点击一行打开它
 */
public abstract class PagedListActivity<T> extends FinalActivity implements PullRefreshListView.OnRefreshListener {

	@ViewInject(id = R.id.list_view)
	ViewPaperListView listView;

	/**
	 * Created in initList, so load cannot run before initList has been called.
	 */
	protected GlobalTools globalTool;
	/**
	 * Owned here and handed to the subclass's adapter. The adapter must read this same list for
	 * updates to show.
	 */
	protected List<T> items = new ArrayList<T>();
	private BaseAdapter listAdapter;
	/**
	 * The page the next LoadTask will fetch, starting at 1.
	 */
	private int page = 1;
	/**
	 * Rows asked for per page, passed to load as a string.
	 */
	private int pageSize = 12;

	/** 一页数据，没有时返回 null */
	protected abstract List<T> load(String page, String pageSize) throws Exception;

	/** 点击一行 */
	protected void open(T item) {
	}

	/**
	 * Call once from the subclass's onCreate after super.onCreate. It sets the window features and
	 * content view, wires the list, and then starts the first load.
	 */
	protected void initList(int layout, String title, BaseAdapter adapter) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title_common);
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(title);
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		LightnessControl.SetLightness(this, SharePreferenceUtil.getLightness());
		globalTool = new GlobalTools(this);
		listAdapter = adapter;
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {
			public void onLoadMore() {
				new LoadTask(true).execute();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Position 0 is the list's own header.
				if (pos - 1 >= 0 && pos - 1 < items.size()) {
					open(items.get(pos - 1));
				}
			}
		});
		// The first page loads right away, through the same path as a pull-down refresh.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Reset before the task starts, so the background load asks for page 1.
		page = 1;
		new LoadTask(false).execute();
	}

	/**
	 * 读取一页：刷新时从第1页替换列表，加载更多时追加
	 */
	private class LoadTask extends AsyncTask<Void, Integer, List<T>> {
		/**
		 * True for load-more and false for refresh. It decides append versus replace, and which
		 * completion callback the list receives.
		 */
		private final boolean more;
		/**
		 * Set only when load throws. A failed load shows this message and is then handled like an
		 * empty page.
		 */
		private String errorInfo;

		LoadTask(boolean more) {
			this.more = more;
		}

		@Override
		protected void onPreExecute() {
			if (!more) {
				listView.onRefreshStart();
			}
		}

		@Override
		protected List<T> doInBackground(Void... params) {
			try {
				// page is read when the task runs. For example, after two pages have loaded, page
				// is 3, so a load-more passes "3" and "12".
				return load(String.valueOf(page), String.valueOf(pageSize));
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<T> result) {
			if (errorInfo != null) {
				WarnUtils.toast(PagedListActivity.this, errorInfo);
			}
			// An empty load-more keeps the rows already shown; an empty or failed refresh empties the
			// list, as page is back at 1 and a load-more would add the first page again.
			if (result != null && result.size() > 0) {
				// For example, a refresh that returns 12 rows leaves page at 2 for the next
				// load-more.
				page++;
				if (!more) {
					items.clear();
				}
				items.addAll(result);
				listAdapter.notifyDataSetChanged();
			} else if (!more) {
				items.clear();
				listAdapter.notifyDataSetChanged();
			}
			// The matching completion call always runs, even after a failure, so the list's
			// refresh header or load-more footer is reset.
			if (more) {
				listView.onLoadMoreComplete();
			} else {
				listView.onRefreshComplete();
			}
		}
	}
}
