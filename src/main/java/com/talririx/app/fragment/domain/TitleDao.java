/*
 * Wraps the list of articles that a scrolling title shows.
 */
package com.talririx.app.fragment.domain;

import java.util.List;

/**
 * 滚动标题
 */
public class TitleDao {
	private List<ArticleDao> info;

	public List<ArticleDao> getInfo() {
		return info;
	}
}
