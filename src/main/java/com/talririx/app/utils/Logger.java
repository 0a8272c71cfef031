/*
 * Writes debug messages to logcat under one fixed tag.
 */
package com.talririx.app.utils;

import android.util.Log;

public class Logger {

	private static final String TAG = "talririx";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
