/*
 * One town column: its column id, its title and apply id, and the articles listed under it.
 */
package com.talririx.app.fragment.domain;

import java.util.List;

/**
 * 小镇栏目及其文章
 */
public class TownColumn {
	private String columnid;
	private String title;
	private String applyid;
	private List<ArticleDao> article;

	public String getColumnid() {
		return columnid;
	}

	public String getTitle() {
		return title;
	}

	public String getApplyid() {
		return applyid;
	}

	public List<ArticleDao> getArticle() {
		return article;
	}
}
