/*
 * Stand-in for the JPush push service's download bookkeeping, written for this project from DownloadThread:
 * it counts the downloads that ended without a saved page.
 */
package cn.jpush.android.c;

public class r {

	public static int failed;

	public static synchronized void b() {
		failed++;
	}
}
