/*
 * Stand-in for the JPush push service's failure description, written for this project from DownloadThread.
 */
package cn.jpush.android.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class a {

	/** The network the device was on and the address that could not be fetched. */
	public static String b(Context context, String url) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return (info == null ? "none" : info.getTypeName()) + " " + url;
	}
}
