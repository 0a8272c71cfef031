/*
 * One home-feed entry: text fields, a link, a type that decides how it is shown, and a list of
 * attached images. ConvergeDetail groups these entries by day, and ConvergeDB stores them flat
 * with at most three image urls.
 */
package com.talririx.app.fragment.domain;

import java.util.List;

/**
 * 首页聚合条目，type: time/news/topic/images/video/activity；createtime 为秒
 */
public class Converge {
	private String infoid;
	private String columnid;
	private String title;
	private String intro;
	private String pic;
	/**
	 * Seconds as a string, so parse it as a long and multiply by 1000 before passing it to Date or
	 * other millisecond APIs.
	 */
	private String createtime;
	private String click;
	private String source;
	private String link;
	private String type;
	/**
	 * Null until set; images beyond the third have no column in ConvergeDB.
	 */
	private List<ConvergeFile> file;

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

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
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

	public List<ConvergeFile> getFile() {
		return file;
	}

	public void setFile(List<ConvergeFile> file) {
		this.file = file;
	}
}
