/*
 * Read-only gallery detail: title, cover picture, source, time, and an ordered list of images,
 * each an InfoFile with a url and a caption.
 */
package com.talririx.app.fragment.domain;

import java.util.List;

/**
 * 图集详情
 */
public class ImageDao {
	private String infoid;
	private String title;
	private String pic;
	private String source;
	private String createtime;
	/**
	 * Null until set, so check it before iterating.
	 */
	private List<ImageDao.InfoFile> infofile;

	public String getInfoid() {
		return infoid;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getSource() {
		return source;
	}

	public String getCreatetime() {
		return createtime;
	}

	public List<ImageDao.InfoFile> getInfofile() {
		return infofile;
	}

	/**
	 * 图集中的一张图片
	 */
	public static class InfoFile {
		private String url;
		private String desc;

		public String getUrl() {
			return url;
		}

		public String getDesc() {
			return desc;
		}
	}
}
