/*
 * Fills in and submits the register form. A new name leads to LoginActivity with a success toast,
 * and the new account can then log in with the email it gave. An empty name, a seven-digit phone
 * and an existing name each give their own toast, and the screen stays open after all three.
 */
package com.talririx.app.fragment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.talririx.app.AppTest;
import com.talririx.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AppTest {

	/**
	 * Sets all four fields on every call, so one call's values never leak into the next check.
	 */
	private static void register(RegisterActivity reg, String name, String pass, String email, String phone) {
		((EditText) reg.findViewById(R.id.login_account)).setText(name);
		((EditText) reg.findViewById(R.id.login_pass)).setText(pass);
		((EditText) reg.findViewById(R.id.login_email)).setText(email);
		((EditText) reg.findViewById(R.id.login_phone)).setText(phone);
		reg.findViewById(R.id.btn_OK).performClick();
	}

	@Test
	public void newUserIsCreatedAndCanLogIn() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register(reg, "王五", "555555", "wangwu@example.com", "13600000005");
		assertEquals(LoginActivity.class.getName(), started(reg).getComponent().getClassName());
		assertEquals("注册成功,请登录", toast());
		// Logging in as the new user proves the server stored the account with the given email.
		assertEquals("wangwu@example.com", login("王五", "555555").getEmail());
	}

	@Test
	public void checksAndATakenName() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register(reg, "", "555555", "wangwu@example.com", "13600000005");
		waitFor("name check", () -> "请输入您的账号!".equals(toast()));
		// Seven digits is too short for a mobile number, so the local phone check refuses it.
		register(reg, "王五", "555555", "wangwu@example.com", "1360000");
		waitFor("phone check", () -> "手机号格式不正确!".equals(toast()));
		// 张三 passes every local check and already exists, so only the server can refuse it.
		register(reg, "张三", "555555", "zs2@example.com", "13600000005");
		waitFor("the server's refusal", () -> "用户名已存在".equals(toast()));
		assertFalse(reg.isFinishing());
	}
}
