/*
 * Reads and sets the current window's brightness on a 0–255 scale, mapped onto the window's 0–1
 * screenBrightness.
 */
package com.talririx.app.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度（0~255），只作用于当前窗口
 */
public class LightnessControl {

	public static int GetLightness(Activity act) {
		float brightness = act.getWindow().getAttributes().screenBrightness;
		if (brightness < 0) {
			// 窗口未设置亮度时跟随系统
			return Settings.System.getInt(act.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, 255);
		}
		// For example, 0.5 gives Math.round(127.5) = 128.
		return Math.round(brightness * 255f);
	}

	public static void SetLightness(Activity act, int value) {
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		// For example, 120 gives about 0.47.
		lp.screenBrightness = value / 255f;
		act.getWindow().setAttributes(lp);
	}
}
