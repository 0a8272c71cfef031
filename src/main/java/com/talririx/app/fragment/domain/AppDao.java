/*
 * Carries a new version's url and log, with getters only.
 */
package com.talririx.app.fragment.domain;

/**
 * 新版本信息：下载地址和更新日志
 */
public class AppDao {
	private String url;
	private String log;

	public String getUrl() {
		return url;
	}

	public String getLog() {
		return log;
	}
}
