/*
 * Stand-in for the Baidu location SDK's LocationClient, written for this project from WeatherActivity, which
 * declares one and never starts it: the type only.
 */
package com.baidu.location;

/**
 * This class has no members here, unlike the SDK's LocationClient, which takes a Context and
 * reports fixes to registered listeners once started.
 */
public class LocationClient {
}
