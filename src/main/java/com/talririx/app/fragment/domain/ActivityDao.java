/*
 * Wraps one list of VoteDao entries, stored and returned as the same reference without copying.
 */
package com.talririx.app.fragment.domain;

import java.util.List;

public class ActivityDao {
	private List<VoteDao> info;

	public List<VoteDao> getInfo() {
		return info;
	}

	public void setInfo(List<VoteDao> info) {
		this.info = info;
	}
}
