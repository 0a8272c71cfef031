/*
 * Shows short toasts, posting to the main looper when called from any other thread.
 */
package com.talririx.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示；可在任意线程调用，在主线程显示
 */
public class WarnUtils {

	public static void toast(Context context, int resId) {
		toast(context, context.getString(resId));
	}

	public static void toast(final Context context, final String msg) {
		// Only the main thread shows the toast directly. Threads without a looper get null here
		// and take the posting path.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
