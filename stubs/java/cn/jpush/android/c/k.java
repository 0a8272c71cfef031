/*
 * Stand-in for the JPush push service's file paths, written for this project from DownloadThread:
 * a download folder under the app's files, one per task when the page is kept with its resources.
 */
package cn.jpush.android.c;

import android.content.Context;

import java.io.File;

public class k {

	public static String a(Context context, String taskId) {
		return dir(new File(context.getFilesDir(), "push"));
	}

	public static String b(Context context, String taskId) {
		return dir(new File(new File(context.getFilesDir(), "push"), taskId));
	}

	private static String dir(File f) {
		f.mkdirs();
		return f.getPath() + "/";
	}
}
