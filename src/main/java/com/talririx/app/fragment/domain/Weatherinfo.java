/*
 * One day's forecast: minimum and maximum temperature, an icon number and a text description, all
 * kept as strings.
 */
package com.talririx.app.fragment.domain;

/**
 * 当天天气，img 为图标编号
 */
public class Weatherinfo {
	private String mintemp;
	private String maxtemp;
	private String img;
	private String info;

	public String getMintemp() {
		return mintemp;
	}

	public String getMaxtemp() {
		return maxtemp;
	}

	public String getImg() {
		return img;
	}

	public String getInfo() {
		return info;
	}
}
