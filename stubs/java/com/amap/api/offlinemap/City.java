/*
 * Stand-in for AMap's offline-map City, written for this project from WeatherActivity, which declares a field
 * of this type and never uses it: the type only.
 */
package com.amap.api.offlinemap;

/**
 * Has no members here, unlike AMap's City, which carries a city's name and code.
 */
public class City {
}
