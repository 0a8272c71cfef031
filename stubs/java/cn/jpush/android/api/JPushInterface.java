/*
 * Stand-in for the JPush push service's API, written for this project from its callers: no push service runs
 * here, so an activity's resume and pause have nothing to report.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
