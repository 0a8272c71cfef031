/*
 * Flat record for storing a home-feed item: the same fields as Converge, with the image list
 * spread over three string columns and an int id added.
 */
package com.talririx.app.db;

/**
 * 首页聚合缓存（FinalDb 表）：聚合条目和广告，type 为 "advert" 的是广告；filedesc1~3 存前三张图片地址
 */
public class ConvergeDB {
	/**
	 * Int key; it stays 0 on a new object until something sets it.
	 */
	private int id;
	private String infoid;
	private String columnid;
	private String title;
	private String intro;
	private String pic;
	private String createtime;
	/**
	 * click and createtime are kept as text, like the other columns, so counting or date
	 * arithmetic needs parsing first.
	 */
	private String click;
	private String source;
	private String link;
	private String type;
	/**
	 * Only three image columns exist, so a record holds at most three image urls; a fourth url in
	 * the source list has no place here.
	 */
	private String filedesc1;
	private String filedesc2;
	private String filedesc3;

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

	public String getFiledesc1() {
		return filedesc1;
	}

	public void setFiledesc1(String filedesc1) {
		this.filedesc1 = filedesc1;
	}

	public String getFiledesc2() {
		return filedesc2;
	}

	public void setFiledesc2(String filedesc2) {
		this.filedesc2 = filedesc2;
	}

	public String getFiledesc3() {
		return filedesc3;
	}

	public void setFiledesc3(String filedesc3) {
		this.filedesc3 = filedesc3;
	}
}
