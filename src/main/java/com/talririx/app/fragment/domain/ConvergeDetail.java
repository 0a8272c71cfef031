/*
 * Groups the Converge entries of one date string; the list can be set, while the date is
 * read-only.
 */
package com.talririx.app.fragment.domain;

import java.util.List;

/**
 * 首页聚合：一天的条目
 */
public class ConvergeDetail {
	private String date;
	private List<Converge> list;

	public String getDate() {
		return date;
	}

	public List<Converge> getList() {
		return list;
	}

	public void setList(List<Converge> list) {
		this.list = list;
	}
}
