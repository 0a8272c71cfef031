/*
 * Holds one image url of a home-feed entry.
 */
package com.talririx.app.fragment.domain;

/**
 * 聚合条目的图片
 */
public class ConvergeFile {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
