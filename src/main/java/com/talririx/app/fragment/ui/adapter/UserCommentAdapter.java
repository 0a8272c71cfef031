/*
 * Turns on ReviewAdapter's title line for the user's own comments, before any row is built.
 */
package com.talririx.app.fragment.ui.adapter;

import android.content.Context;

import com.talririx.app.fragment.domain.ArticleDao;

import java.util.List;

/**
 * 我的评论：评论行，另外显示所评论条目的标题
 */
public class UserCommentAdapter extends ReviewAdapter {

	public UserCommentAdapter(Context context, List<ArticleDao> list) {
		super(context, list);
		showTitle = true;
	}
}
