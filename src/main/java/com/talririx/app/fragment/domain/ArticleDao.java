/*
 * One article record shared by several screens: text fields, a picture, counters and a nested
 * advert. Every value except advert is a string, including click, score and the times.
 */
package com.talririx.app.fragment.domain;

/**
 * 文章：新闻详情、列表条目、评论和收藏共用
 */
public class ArticleDao {
	/**
	 * Null until set.
	 */
	private NewsAdvertDao advert;
	private String infoid;
	private String columnid;
	private String title;
	private String intro;
	/**
	 * A single url. NewsAdapter trims it and hides the picture when it is blank, while ImgAdapter
	 * passes it to the loader unchanged.
	 */
	private String pic;
	private String content;
	private String createtime;
	/**
	 * oldCreatetime, oldTime, score and typeid have getters but no setters, unlike the other
	 * fields.
	 */
	private String oldCreatetime;
	private String oldTime;
	private String source;
	private String score;
	private String click;
	private String link;
	private String type;
	private String typeid;

	public NewsAdvertDao getAdvert() {
		return advert;
	}

	public void setAdvert(NewsAdvertDao advert) {
		this.advert = advert;
	}

	public String getInfoid() {
		return infoid;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public String getColumnid() {
		return columnid;
	}

	public void setColumnid(String columnid) {
		this.columnid = columnid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getOldCreatetime() {
		return oldCreatetime;
	}

	public String getOldTime() {
		return oldTime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getScore() {
		return score;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeid() {
		return typeid;
	}
}
