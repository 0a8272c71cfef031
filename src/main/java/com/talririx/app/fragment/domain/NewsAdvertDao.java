/*
 * Carries the fields of one advert entry as plain strings, each with a getter and setter that do
 * no checks, so any field stays null until it is set.
 */
package com.talririx.app.fragment.domain;

public class NewsAdvertDao {
	/**
	 * All nine fields are strings, ids and createtime included; nothing in this class parses or
	 * converts them, so callers must turn them into numbers or dates themselves.
	 */
	private String advertid;
	private String link;
	private String fileid;
	private String about;
	private String infoid;
	/**
	 * Spelled colunmid, and the accessor names getColunmid and setColunmid keep that spelling.
	 */
	private String colunmid;
	private String createtime;
	private String appid;
	private String url;//广告url

	public String getAdvertid() {
		return advertid;
	}

	public void setAdvertid(String advertid) {
		this.advertid = advertid;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getInfoid() {
		return infoid;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public String getColunmid() {
		return colunmid;
	}

	public void setColunmid(String colunmid) {
		this.colunmid = colunmid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
