/*
 * Builds home-feed slider pages from ArticleDao items through the base page builder, so a tap
 * still opens the article recorded for the current page.
 */
package com.talririx.app.view;

import android.app.Activity;
import android.view.View;

import com.talririx.app.fragment.domain.ArticleDao;

/**
 * 首页幻灯片页面: SlideImageLayout for the home feed's adverts, which are ArticleDao.
 */
public class HomeSlideImageLayout extends SlideImageLayout {

	public HomeSlideImageLayout(Activity activity) {
		super(activity);
	}

	public View getSlideImageLayout(ArticleDao item) {
		return page(item.getPic(), item.getInfoid());
	}
}
