/*
 * Stand-in for the Baidu location SDK's BDLocation, written for this project from WeatherActivity, which
 * declares a location listener and never starts a LocationClient: the type and the members it names only.
 */
package com.baidu.location;

/**
 * Nothing here sets locType or city, so getLocType always gives 0 and getCity null, whereas the
 * SDK's BDLocation holds the values of a location fix.
 */
public class BDLocation {

	public static final int TypeNetWorkLocation = 161;

	private int locType;
	private String city;

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}
}
