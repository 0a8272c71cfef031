/*
 * Checks MobileActivity binding a phone number to the logged-in user, and its refusals of bad
 * input. send() types a number, taps the confirm button and idles the main looper, so the toast or
 * redirect has happened before the assertions.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.talririx.app.fragment.ui.LoginActivity;
import com.talririx.app.fragment.ui.MobileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Binding a phone number to the logged-in user. */
public class MobileTest extends AppTest {

	/**
	 * The screen under test; send() acts on it.
	 */
	private MobileActivity a;

	private void send(String phone) {
		((EditText) a.findViewById(R.id.phone)).setText(phone);
		a.findViewById(R.id.right_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void goodNumberIsBoundToTheUser() throws Exception {
		login("李四", "654321");
		a = Robolectric.buildActivity(MobileActivity.class).setup().get();
		send("13800138000");
		waitFor("bound", () -> a.isFinishing());
		assertEquals("绑定手机成功", toast());
		assertEquals("13800138000", HandApplication.user.getPhone());
		// the server kept it: a new login brings it back
		assertEquals("13800138000", login("李四", "654321").getPhone());
	}

	@Test
	public void emptyOrShortNumberIsRefused() throws Exception {
		a = Robolectric.buildActivity(MobileActivity.class).setup().get();
		send("13800138000");
		// With no user yet, even a valid number leads to LoginActivity first.
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
		login("李四", "654321");
		send("");
		assertEquals("请输入信息", toast());
		send("1380013");
		// Seven digits fail the 11-digit check.
		assertEquals("请输入正确的11位手机号", toast());
		// None of the refused numbers reached the user, whose phone stays null or empty.
		assertTrue(HandApplication.user.getPhone() == null || HandApplication.user.getPhone().isEmpty());
	}
}
