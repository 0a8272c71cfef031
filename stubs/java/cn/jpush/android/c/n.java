/*
 * Stand-in for the JPush push service's HTTP client, written for this project from DownloadThread:
 * an HTTP GET with retries.
 */
package cn.jpush.android.c;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class n {

	/** The page at url as UTF-8 text, or null when tries attempts fail. */
	public static String a(String url, int tries, long timeout) {
		byte[] data = get(url, tries, timeout);
		return data == null ? null : new String(data, java.nio.charset.Charset.forName("UTF-8"));
	}

	/** Whether a fetched page is missing or empty. */
	public static boolean a(String content) {
		return content == null || content.length() == 0;
	}

	public static byte[] get(String url, int tries, long timeout) {
		for (int i = 0; i < tries; i++) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout((int) timeout);
				conn.setReadTimeout((int) timeout);
				if (conn.getResponseCode() == 200) {
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int r; (r = in.read(buf)) > 0;) {
						out.write(buf, 0, r);
					}
					in.close();
					return out.toByteArray();
				}
				conn.disconnect();
			} catch (Exception e) {
				// try again
			}
		}
		return null;
	}
}
