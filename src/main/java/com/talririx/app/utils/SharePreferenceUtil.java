/*
 * Keeps the saved screen brightness in a private SharedPreferences file.
 */
package com.talririx.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置，由 HandApplication 创建
 */
public class SharePreferenceUtil {

	private static final String LIGHTNESS = "lightness";

	public static final int DEFAULT_LIGHTNESS = 120;// 白天的亮度

	/**
	 * Static, yet set by the constructor. An instance must be built before the static methods run,
	 * and the last instance built decides the file used.
	 */
	private static SharedPreferences sp;

	public SharePreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * 保存的屏幕亮度（0~255）
	 */
	public static int getLightness() {
		return sp.getInt(LIGHTNESS, DEFAULT_LIGHTNESS);
	}

	public static void setLightness(int lightness) {
		sp.edit().putInt(LIGHTNESS, lightness).commit();
	}
}
