/*
 * Shows video rows exactly as NewsAdapter shows news rows, including hiding the picture when its
 * url is blank.
 */
package com.talririx.app.fragment.adapter;

import android.content.Context;

import com.talririx.app.fragment.domain.ArticleDao;

import java.util.List;

/**
 * 视频列表：与新闻行相同，截图、标题和简介
 */
public class VideoAdapter extends NewsAdapter {

	public VideoAdapter(Context context, List<ArticleDao> list) {
		super(context, list);
	}
}
