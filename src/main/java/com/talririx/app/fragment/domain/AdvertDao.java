/*
 * Holds one carousel advert: the info id to open, a title and a picture url, each with a getter
 * and a setter.
 */
package com.talririx.app.fragment.domain;

/**
 * 置顶广告（图片轮播）
 */
public class AdvertDao {
	private String infoid;
	private String title;
	private String pic;

	public String getInfoid() {
		return infoid;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
