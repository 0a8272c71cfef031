/*
 * Starts another activity, chosen by class, from the given one, and can copy a Bundle's entries
 * into the Intent's extras.
 */
package com.talririx.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转
 */
public class ActivityUtils {

	public static void to(Activity activity, Class<?> cls) {
		to(activity, cls, null);
	}

	/**
	 * 打开 cls 界面，bundle 作为参数传入
	 */
	public static void to(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		// Without a bundle the Intent carries no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}
}
