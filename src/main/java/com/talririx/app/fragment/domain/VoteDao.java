/*
 * One row of the vote list: the vote id and its title.
 */
package com.talririx.app.fragment.domain;

/**
 * 投票列表的一项
 */
public class VoteDao {
	private String voteid;
	private String title;

	public String getVoteid() {
		return voteid;
	}

	public String getTitle() {
		return title;
	}
}
