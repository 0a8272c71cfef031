/*
 * Stand-in for the JPush push service's address check, written for this project from DownloadThread.
 */
package cn.jpush.android.a;

import java.net.URL;

public class l {

	/** Whether url is an http or https address. */
	public static boolean a(String url) {
		try {
			String protocol = new URL(url).getProtocol();
			return protocol.equals("http") || protocol.equals("https");
		} catch (Exception e) {
			return false;
		}
	}
}
