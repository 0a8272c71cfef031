/*
 * Weather for one city on one day: the city name, weekday and date strings, that day's forecast,
 * and a pm25 value of type Pm2d5.
 */
package com.talririx.app.fragment.domain;

/**
 * 天气
 */
public class WeatherDao {
	private String cityname;
	private String week;
	private String date;
	private Weatherinfo weather;
	private Pm2d5 pm25;

	public String getCityname() {
		return cityname;
	}

	public String getWeek() {
		return week;
	}

	public String getDate() {
		return date;
	}

	public Weatherinfo getWeather() {
		return weather;
	}

	public Pm2d5 getPm25() {
		return pm25;
	}
}
