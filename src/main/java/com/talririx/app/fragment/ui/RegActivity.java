/*
 * Paged list of sign-up activities, fetched with the "reg" type and no id. Tapping a row opens
 * RegDetailActivity with that row's infoid. Loading, refresh and row taps are handled by
 * PagedListActivity.
 */
package com.talririx.app.fragment.ui;

import android.os.Bundle;

import com.talririx.app.R;
import com.talririx.app.fragment.adapter.NewsAdapter;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.utils.ActivityUtils;

import java.util.List;

/**
 * 活动报名列表，点击进入活动详情
 */
public class RegActivity extends PagedListActivity<ArticleDao> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initList(R.layout.activity_my_comment, "活动报名", new NewsAdapter(this, items));
	}

	@Override
	protected List<ArticleDao> load(String page, String pageSize) throws Exception {
		// The null id and the "reg" type select the sign-up activity list; a null reply counts as
		// an empty page.
		GlobalDao result = globalTool.getDataById("reg", null, page, pageSize);
		return result == null ? null : result.getInfo();
	}

	@Override
	protected void open(ArticleDao item) {
		Bundle bundle = new Bundle();
		// The key must match the extra that RegDetailActivity reads in onCreate.
		bundle.putString("activityId", item.getInfoid());
		ActivityUtils.to(this, RegDetailActivity.class, bundle);
	}
}
