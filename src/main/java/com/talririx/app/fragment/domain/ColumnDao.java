/*
 * Holds a column's id as an int, unlike the string columnid in ArticleDao and Converge, plus a
 * title and a thumb url, all read-only.
 */
package com.talririx.app.fragment.domain;

/**
 * 栏目
 */
public class ColumnDao {
	private int columnid;
	private String title;
	private String thumb;

	public int getColumnid() {
		return columnid;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}
}
