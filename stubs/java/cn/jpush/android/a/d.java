/*
 * Stand-in for the JPush push service's page-resource fetcher, written for this project from DownloadThread:
 * each resource of a rich message is fetched from the page's base address into the task's folder.
 */
package cn.jpush.android.a;

import android.content.Context;

import cn.jpush.android.c.k;
import cn.jpush.android.c.n;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class d {

	public static boolean a(List<String> resources, Context context, String baseUrl, String taskId, boolean inFolder) {
		String dir = inFolder ? k.b(context, taskId) : k.a(context, taskId);
		for (String name : resources) {
			byte[] data = n.get(baseUrl + name, 3, 5000L);
			if (data == null) {
				return false;
			}
			try {
				FileOutputStream out = new FileOutputStream(new File(dir, name));
				out.write(data);
				out.close();
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}
}
