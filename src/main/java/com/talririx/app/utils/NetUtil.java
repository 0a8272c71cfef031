/*
 * Reports the type of the active network if it is connected, or a sentinel value when there is
 * none.
 */
package com.talririx.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	public static final int NETWORN_NONE = -1;

	/**
	 * 当前网络：无网络返回 -1，否则返回 ConnectivityManager 的网络类型（TYPE_WIFI、TYPE_MOBILE...）
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no default network exists. A network that is still
		// connecting also counts as none.
		if (info == null || !info.isConnected()) {
			return NETWORN_NONE;
		}
		return info.getType();
	}
}
