/*
 * Vote detail: the title, the total as text, whether the current user has voted, and the options
 * with their counts.
 */
package com.talririx.app.fragment.domain;

import java.util.List;

/**
 * 投票详情，ischoose 为 1 表示已投票
 */
public class VoteDetailDao {
	private String title;
	private String sum;
	private int ischoose;
	private List<VoteDetailDao.OptionInfo> option;

	public String getTitle() {
		return title;
	}

	public String getSum() {
		return sum;
	}

	public int getIschoose() {
		return ischoose;
	}

	public List<VoteDetailDao.OptionInfo> getOption() {
		return option;
	}

	/**
	 * 投票选项
	 */
	public static class OptionInfo {
		private int optionid;
		private String title;
		/**
		 * Kept as text, like the parent's sum, so any arithmetic on it must parse it first.
		 */
		private String count;

		public int getOptionid() {
			return optionid;
		}

		public String getTitle() {
			return title;
		}

		public String getCount() {
			return count;
		}
	}
}
