package com.talririx.app.fragment.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talririx.app.R;
import com.talririx.app.fragment.adapter.NewsAdapter;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.ActivityUtils;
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
 * 活动报名列表，点击进入活动详情
 */
public class RegActivity extends FinalActivity implements PullRefreshListView.OnRefreshListener {

	@ViewInject(id = R.id.list_view)
	ViewPaperListView listView;

	private GlobalTools globalTool;
	private NewsAdapter listAdapter;
	private List<ArticleDao> regList = new ArrayList<ArticleDao>();
	private int page = 1;
	private int pageSize = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_my_comment);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title_common);
		initTitleBar();
		LightnessControl.SetLightness(this, SharePreferenceUtil.getLightness());
		globalTool = new GlobalTools(this);
		listAdapter = new NewsAdapter(this, regList);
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
				if (pos - 1 >= 0 && pos - 1 < regList.size()) {
					Bundle bundle = new Bundle();
					bundle.putString("activityId", regList.get(pos - 1).getInfoid());
					ActivityUtils.to(RegActivity.this, RegDetailActivity.class, bundle);
				}
			}
		});
		onRefresh();
	}

	private void initTitleBar() {
		ImageView leftButton = (ImageView) findViewById(R.id.left_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("活动报名");
		findViewById(R.id.right_btn).setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		page = 1;
		new LoadTask(false).execute();
	}

	/**
	 * 读取一页活动：刷新时从第1页替换列表，加载更多时追加
	 */
	private class LoadTask extends AsyncTask<Void, Integer, GlobalDao> {
		private final boolean more;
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
		protected GlobalDao doInBackground(Void... params) {
			try {
				return globalTool.getDataById("reg", null, String.valueOf(page),
						String.valueOf(pageSize));
			} catch (Exception e) {
				e.printStackTrace();
				errorInfo = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(GlobalDao result) {
			if (errorInfo != null) {
				WarnUtils.toast(RegActivity.this, errorInfo);
			}
			if (result != null && result.getInfo() != null && result.getInfo().size() > 0) {
				page++;
				if (!more) {
					regList.clear();
				}
				regList.addAll(result.getInfo());
				listAdapter.notifyDataSetChanged();
			}
			if (more) {
				listView.onLoadMoreComplete();
			} else {
				listView.onRefreshComplete();
			}
		}
	}
}
