/*
 * Paged list of one town column's articles, selected by the appid and columnid extras, with
 * loading and refresh from PagedListActivity. Tapping a row opens a screen chosen by the row's
 * type, and the row's infoid goes to that screen as an extra.
 */
package com.talririx.app.fragment.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talririx.app.R;
import com.talririx.app.fragment.adapter.NewsAdapter;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.domain.GlobalDao;
import com.talririx.app.utils.ActivityUtils;

import java.util.List;

/**
 * 乡镇栏目的更多信息（extras appid、columnid），分页，按类型打开
 */
public class TownMoreNewsActivity extends PagedListActivity<ArticleDao> {

	private String appid;
	/**
	 * Both stay null when the intent has no extras, and are then passed to the server as null.
	 */
	private String columnid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			appid = extras.getString("appid");
			columnid = extras.getString("columnid");
		}
		initList(R.layout.activity_my_comment, "更多信息", new NewsAdapter(this, items));
	}

	@Override
	protected List<ArticleDao> load(String page, String pageSize) throws Exception {
		// appid and columnid go to the server together with the page and page size from the base
		// class.
		GlobalDao result = globalTool.getTownInfoById(appid, columnid, page, pageSize);
		return result == null ? null : result.getInfo();
	}

	/**
	 * 按类型打开，同 TownDetailActivity：图集、视频、活动，其余按新闻打开
	 */
	@Override
	protected void open(ArticleDao article) {
		String type = article.getType();
		// The extra key differs for each target screen: ImageAid, activityId or aid, each holding
		// the infoid.
		Bundle bundle = new Bundle();
		// The constant comes first in each comparison, so a null type reaches the final branch and
		// opens as news.
		if ("images".equals(type)) {
			bundle.putString("ImageAid", article.getInfoid());
			ActivityUtils.to(this, ImageInfoActivity.class, bundle);
		} else if ("video".equals(type)) {
			// A video with a null or empty link does nothing. Otherwise the link is handed to
			// whichever app handles video/mp4.
			if (article.getLink() != null && !article.getLink().equals("")) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setDataAndType(Uri.parse(article.getLink()), "video/mp4");
				startActivity(it);
			}
		} else if ("activity".equals(type)) {
			bundle.putString("activityId", article.getInfoid());
			ActivityUtils.to(this, RegDetailActivity.class, bundle);
		} else {
			bundle.putString("aid", article.getInfoid());
			ActivityUtils.to(this, NewsArticleActivity.class, bundle);
		}
	}
}
