/*
 * Flat record of one news detail for local storage: the article text fields, plus the attached
 * advert spread over three string columns instead of a nested object.
 */
package com.talririx.app.db;

/**
 * 新闻详情缓存（FinalDb 表），按 infoid 查找
 */
public class News {
	/**
	 * Int key, 0 until set; infoid is the separate string key.
	 */
	private int id;
	private String infoid;
	private String title;
	private String source;
	private String createtime;
	private String content;
	/**
	 * advertId, advertUrl and advertLink together describe one advert, so a record can hold at
	 * most one.
	 */
	private String advertId;
	private String advertUrl;
	private String advertLink;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdvertId() {
		return advertId;
	}

	public void setAdvertId(String advertId) {
		this.advertId = advertId;
	}

	public String getAdvertUrl() {
		return advertUrl;
	}

	public void setAdvertUrl(String advertUrl) {
		this.advertUrl = advertUrl;
	}

	public String getAdvertLink() {
		return advertLink;
	}

	public void setAdvertLink(String advertLink) {
		this.advertLink = advertLink;
	}
}
