/*
 * Groups three lists (ColumnDao entries, AdvertDao entries and ArticleDao entries) and adds a
 * lookup that reads the title of the AdvertDao at a given position in advert.
 */
package com.talririx.app.fragment.domain;

import java.util.List;

public class GlobalDao {
	private List<ColumnDao> column;
	private List<AdvertDao> advert;
	private List<ArticleDao> info;

	public List<ColumnDao> getColumn() {
		return column;
	}

	public void setColumn(List<ColumnDao> column) {
		this.column = column;
	}

	public List<AdvertDao> getAdvert() {
		return advert;
	}

	public void setAdvert(List<AdvertDao> advert) {
		this.advert = advert;
	}

	public List<ArticleDao> getInfo() {
		return info;
	}

	public void setInfo(List<ArticleDao> info) {
		this.info = info;
	}

	/**
	 * 根据位置返回置顶的标题
	 */
	public String getImageTitle(int index) {
		// Needs setAdvert to have been called with a list that holds index; a null advert, or an
		// index such as 3 on a three-item list, makes the call throw.
		return advert.get(index).getTitle();
	}
}
