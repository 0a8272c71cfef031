/*
 * Checks input strings against fixed patterns for mobile numbers and e-mail addresses.
 */
package com.talririx.app.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class Utils {

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		// The second digit must be 3–9, so 12345678901 fails.
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/**
	 * 邮箱格式
	 */
	public static boolean pattern(String email) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}
}
