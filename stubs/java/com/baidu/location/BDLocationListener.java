/*
 * Stand-in for the Baidu location SDK's listener, written for this project from WeatherActivity: the type only.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
