/*
 * Town detail: a picture, an introduction text and the town's columns, each of which carries its
 * own articles.
 */
package com.talririx.app.fragment.domain;

import java.util.List;

/**
 * 小镇详情
 */
public class TownDao {
	private String pic;
	private String intro;
	private List<TownColumn> column;

	public String getPic() {
		return pic;
	}

	public String getIntro() {
		return intro;
	}

	public List<TownColumn> getColumn() {
		return column;
	}
}
