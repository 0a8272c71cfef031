/*
 * Stand-in for the JPush push service's message task, written for this project from DownloadThread: one h is a
 * pushed message (its id c and content ac_2), another the manager that downloads it; start() begins the
 * download as the push service would, and a finished task is handed on to the manager's list of shown messages.
 */
package cn.jpush.android.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class h {

	/** A message's content: j the address, i whether it is a rich (HTML) message, k the page's resources, n where it was saved. */
	public static class Content {
		public String j;
		public boolean i;
		public List<String> k = new ArrayList<String>();
		public String n;
	}

	public String c;
	public Content ac_2 = new Content();
	/** Whether the page is kept in a folder of its own with its resources. */
	public boolean inFolder;
	/** The tasks handed on to this manager to be shown. */
	public final List<h> shown = new ArrayList<h>();

	public boolean f() {
		return inFolder;
	}

	/** Downloads a pushed task's content on a thread of its own, reporting code when it is done. */
	public Thread start(h task, Context context, int code) {
		Thread t = new DownloadThread(this, task, context, code);
		t.start();
		return t;
	}

	static void access$2800(h manager, h task, Context context) {
		synchronized (manager.shown) {
			manager.shown.add(task);
		}
	}
}
