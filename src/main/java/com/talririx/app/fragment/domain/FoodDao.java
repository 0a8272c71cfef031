/*
 * Read-only detail of a food or coupon item; all nine fields are strings with getters only. price,
 * click, type, status and endtime need parsing before any comparison or arithmetic.
 */
package com.talririx.app.fragment.domain;

/**
 * 美食/优惠券详情，type、status 为数字串
 */
public class FoodDao {
	private String title;
	private String desc;
	private String url;
	private String content;
	private String price;
	private String click;
	private String endtime;
	private String type;
	private String status;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	public String getPrice() {
		return price;
	}

	public String getClick() {
		return click;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}
}
