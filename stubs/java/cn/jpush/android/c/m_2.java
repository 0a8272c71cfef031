/*
 * Stand-in for the JPush push service's file writer, written for this project from DownloadThread.
 */
package cn.jpush.android.c;

import android.content.Context;

import java.io.FileOutputStream;

public class m_2 {

	/** Writes content to path as UTF-8; false when it cannot. */
	public static boolean a(String path, String content, Context context) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(content.getBytes("UTF-8"));
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
