/*
 * Wraps one list of NewsAdvertDao entries; the setter keeps the caller's list itself, not a copy.
 */
package com.talririx.app.fragment.domain;

import java.util.List;

public class AdvDao {
	private List<NewsAdvertDao> info;

	public List<NewsAdvertDao> getInfo() {
		return info;
	}

	public void setInfo(List<NewsAdvertDao> info) {
		this.info = info;
	}
}
