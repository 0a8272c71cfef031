/*
 * Read-only shop detail with contact fields, location, picture and score as strings, plus two
 * nested lists: extend for dishes and join for deals. Every field is exposed through a getter
 * only.
 */
package com.talririx.app.fragment.domain;

import java.util.List;

/**
 * 生活（商家）详情，score 为数字串；about 由 GlobalTools 另存
 */
public class LifeDao {
	private String infoid;
	private String title;
	private String tel;
	private String address;
	/**
	 * A single string; any split into latitude and longitude happens outside this class.
	 */
	private String gps;
	private String pic;
	private String content;
	private String score;
	private String favour;
	private String num;
	/**
	 * extend and join may each be null, so iterate only after a null check.
	 */
	private List<LifeDao.ExtendInfo> extend;
	private List<LifeDao.JoinInfo> join;

	public String getInfoid() {
		return infoid;
	}

	public String getTitle() {
		return title;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public String getGps() {
		return gps;
	}

	public String getPic() {
		return pic;
	}

	public String getContent() {
		return content;
	}

	public String getScore() {
		return score;
	}

	public String getFavour() {
		return favour;
	}

	public String getNum() {
		return num;
	}

	public List<LifeDao.ExtendInfo> getExtend() {
		return extend;
	}

	public List<LifeDao.JoinInfo> getJoin() {
		return join;
	}

	/**
	 * 美食
	 */
	public static class ExtendInfo {
		/**
		 * Identifies one dish, separately from the shop's infoid.
		 */
		private String extendid;
		private String title;
		private String desc;
		private String score;

		public String getExtendid() {
			return extendid;
		}

		public String getTitle() {
			return title;
		}

		public String getDesc() {
			return desc;
		}

		public String getScore() {
			return score;
		}
	}

	/**
	 * 优惠/团购，type、status 为数字串
	 */
	public static class JoinInfo {
		private String joinid;
		private String title;
		/**
		 * price and click are strings, like the shop's score.
		 */
		private String price;
		private String click;
		private String type;
		private String status;

		public String getJoinid() {
			return joinid;
		}

		public String getTitle() {
			return title;
		}

		public String getPrice() {
			return price;
		}

		public String getClick() {
			return click;
		}

		public String getType() {
			return type;
		}

		public String getStatus() {
			return status;
		}
	}
}
