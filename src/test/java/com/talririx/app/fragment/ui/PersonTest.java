/*
 * Checks the profile path. The right menu's person entry opens PersonActivity, which shows the
 * signed-in user's nickname, email and phone. In the logout dialog, the negative button keeps the
 * user signed in. The positive button clears HandApplication.user, opens LoginActivity and
 * finishes the profile screen.
 */
package com.talririx.app.fragment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.talririx.app.AppTest;
import com.talririx.app.HandApplication;
import com.talririx.app.MainActivity;
import com.talririx.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PersonTest extends AppTest {

	@Test
	public void profileFromRightMenuThenLogout() throws Exception {
		login("张三", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layPerson).performClick();
		Intent next = started(main);
		assertEquals(PersonActivity.class.getName(), next.getComponent().getClassName());
		PersonActivity person = launch(next);
		// All the screen's texts in one string, each label followed by its value, in layout order.
		assertEquals("昵称  张三  邮箱  zhangsan@example.com  手机  13800000001",
				texts(person.findViewById(android.R.id.content)));

		person.findViewById(R.id.right_btn).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注销", shadowOf(ask).getTitle().toString());
		// The negative button cancels, so the user must still be signed in once the dialog has
		// closed.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("the dialog to close", () -> !ask.isShowing());
		assertEquals("张三", HandApplication.user.getName());

		person.findViewById(R.id.right_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		// Logout completes after the click returns, so the test waits for the user to clear before
		// checking what was started.
		waitFor("logout", () -> HandApplication.user == null);
		assertEquals(LoginActivity.class.getName(), started(person).getComponent().getClassName());
		assertTrue(person.isFinishing());
	}
}
