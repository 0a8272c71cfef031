/*
 * Holds a city name, with a getter only.
 */
package com.talririx.app.fragment.domain;

/**
 * 城市
 */
public class City {
	private String city;

	public String getCity() {
		return city;
	}
}
