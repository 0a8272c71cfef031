/*
 * Stand-in for the JPush push service's report channel, written for this project from DownloadThread:
 * it records each task's reported code (and message) instead of sending it to the push server.
 */
package cn.jpush.android.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ServiceInterface {

	/** "taskId:code" or "taskId:code:message", in the order reported. */
	public static final List<String> reports = new ArrayList<String>();

	public static synchronized void a(String taskId, int code, Context context) {
		reports.add(taskId + ":" + code);
	}

	public static synchronized void a(String taskId, int code, String message, Context context) {
		reports.add(taskId + ":" + code + ":" + message);
	}
}
