/*
 * Holds a PM2.5 reading and its level, both strings with getters only.
 */
package com.talririx.app.fragment.domain;

/**
 * PM2.5
 */
public class Pm2d5 {
	private String level;
	private String pm25;

	public String getLevel() {
		return level;
	}

	public String getPm25() {
		return pm25;
	}
}
