/*
 * Checks login through LoginActivity. The type and fill helpers enter values and press the button,
 * and popup waits for the profile popup. Results are read from toasts, HandApplication.user and
 * the default SharedPreferences. signOut runs after each test and clears the preferences and the
 * Sina Weibo platform's stored user, so tests do not depend on the order they run in.
 */
package com.talririx.app.fragment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.talririx.app.AppTest;
import com.talririx.app.HandApplication;
import com.talririx.app.MainActivity;
import com.talririx.app.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class LoginTest extends AppTest {

	@After
	public void signOut() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		PlatformDb db = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).getDb();
		// Clearing the stored user id and name lets the next weibo test start without a signed-in
		// account.
		db.putUserId(null);
		db.putUserName(null);
	}

	private static LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void type(LoginActivity login, String name, String pass) {
		((EditText) login.findViewById(R.id.login_account)).setText(name);
		((EditText) login.findViewById(R.id.login_psd)).setText(pass);
		login.findViewById(R.id.btn_login).performClick();
	}

	private static PopupWindow popup() throws Exception {
		waitFor("the profile popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void fill(PopupWindow pop, String pass, String email, String phone) {
		((EditText) pop.getContentView().findViewById(R.id.login_pass)).setText(pass);
		((EditText) pop.getContentView().findViewById(R.id.login_email)).setText(email);
		((EditText) pop.getContentView().findViewById(R.id.login_phone)).setText(phone);
		pop.getContentView().findViewById(R.id.btn_OK).performClick();
	}

	@Test
	public void loginFromRightMenuShowsNameAndIsRemembered() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.layPerson).performClick();
		Intent next = started(main.get());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = launch(next);

		// An empty password is rejected before any request, so the toast can be asserted at once
		// without waiting.
		type(login, "张三", "");
		assertEquals("请输入账号和密码", toast());
		type(login, "张三", "000000");
		waitFor("the server's refusal", () -> "用户名或密码错误".equals(toast()));
		// A refusal from the server leaves HandApplication.user null.
		assertNull(HandApplication.user);

		type(login, "张三", "123456");
		waitFor("login", login::isFinishing);
		assertEquals("1", HandApplication.user.getUserid());
		// Pausing and resuming the main screen makes it show the signed-in name.
		main.pause().resume();
		assertEquals("张三", ((TextView) main.get().findViewById(R.id.txtName)).getText().toString());

		LoginActivity again = open();
		assertEquals("张三", ((EditText) again.findViewById(R.id.login_account)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.login_psd)).getText().toString());
		// The account name is remembered in the field, but the password appears nowhere among the
		// stored preference values.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(again).getAll().containsValue("123456"));
	}

	@Test
	public void profilePopupChecksThenSavesAndLogsIn() throws Exception {
		// Removing the second user's email makes login show the profile popup, without setting
		// HandApplication.user.
		server.data.getAsJsonArray("users").get(1).getAsJsonObject().remove("email");
		LoginActivity login = open();
		type(login, "李四", "654321");
		PopupWindow pop = popup();
		assertEquals("登录成功,请完善您 的信息", toast());
		assertNull(HandApplication.user);

		// Each row gives the password, email, phone and the toast expected. Each row breaks a
		// different field.
		String[][] bad = { { "", "a@b.cn", "13900000002", "请设置您的密码!" },
				{ "654321", "", "13900000002", "请输入您的邮箱号!" }, { "654321", "a@b.cn", "", "请输入您的手机号!" },
				{ "654321", "a@b.cn", "1234", "手机号格式不正确!" }, { "654321", "a.b.cn", "13900000002", "邮箱格式不正确!" } };
		for (String[] b : bad) {
			fill(pop, b[0], b[1], b[2]);
			assertEquals(b[3], toast());
		}
		fill(pop, "777777", "lisi@example.com", "13900000002");
		waitFor("saved profile", login::isFinishing);
		assertEquals("2", HandApplication.user.getUserid());
		assertEquals("lisi@example.com", HandApplication.user.getEmail());
		// Clearing the user and logging in again with the new password proves that the profile and
		// password were saved.
		HandApplication.user = null;
		assertEquals("13900000002", login("李四", "777777").getPhone());
	}

	@Test
	public void weiboLoginNeedsASignedInAccount() throws Exception {
		LoginActivity login = open();
		// The log is cleared so that only entries from this click are counted.
		ShadowLog.clear();
		login.findViewById(R.id.sina_btn).performClick();
		waitFor("the platform's error", () -> ShadowLog.getLogsForTag("Login").size() > 0);
		assertEquals("error", ShadowLog.getLogsForTag("Login").get(0).msg);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertFalse(login.isFinishing());

		PlatformDb db = ShareSDK.getPlatform(login, SinaWeibo.NAME).getDb();
		db.putUserId("sina-42");
		db.putUserName("微博用户");
		login.findViewById(R.id.sina_btn).performClick();
		fill(popup(), "888888", "wb@example.com", "13700000003");
		waitFor("weibo login", login::isFinishing);
		assertEquals("微博用户", HandApplication.user.getName());
		// A weibo account gets its own user record, whose id is 100 or higher.
		assertTrue(Integer.parseInt(HandApplication.user.getUserid()) >= 100);
	}

	@Test
	public void registerAndForgottenPasswordOpenTheirScreens() throws Exception {
		LoginActivity login = open();
		login.findViewById(R.id.btn_findpsd).performClick();
		WebviewActivity web = launch(started(login));
		assertEquals("找回密码", ((TextView) web.findViewById(R.id.title)).getText().toString());
		assertEquals("http://city.example/home/?appkey=YOUR_APP_KEY",
				shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());

		login.findViewById(R.id.zc_text).performClick();
		assertEquals(RegisterActivity.class.getName(), started(login).getComponent().getClassName());
		// Opening the register screen also finishes the login screen.
		assertTrue(login.isFinishing());
	}
}
