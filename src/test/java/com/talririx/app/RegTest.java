/*
 * Walks activity sign-up from the right menu's entry 5 through RegActivity's list into
 * RegDetailActivity, and from a home feed row straight to its sign-up. The sign-up button is
 * pressed four times in order: without a user, with the backend unreachable, then twice against
 * the backend, so the first success and the repeat refusal can be told apart. row() scans the home
 * list for a Converge item of type "activity" with the given id.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talririx.app.fragment.domain.Converge;
import com.talririx.app.fragment.ui.LoginActivity;
import com.talririx.app.fragment.ui.RegActivity;
import com.talririx.app.fragment.ui.RegDetailActivity;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Activity sign-up: RegActivity from the right menu, RegDetailActivity from it or the home feed. */
public class RegTest extends AppTest {

	@Test
	public void signUpAsksForLoginThenAnswersAndRefusesASecondTime() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final GridView right = (GridView) main.findViewById(R.id.gvLeftMenu);
		waitFor("right menu", () -> right.getCount() == 8);
		right.performItemClick(null, 5, 5);
		Intent next = started(main);
		assertEquals(RegActivity.class.getName(), next.getComponent().getClassName());
		RegActivity regs = launch(next);
		final ListView list = (ListView) regs.findViewById(R.id.list_view);
		// The list is read only after all three activities have arrived.
		waitFor("activities", () -> list.getCount() == 3);
		assertEquals("亲子运河徒步", ((TextView) list.getAdapter().getView(2, null, list)
				.findViewById(R.id.item_title)).getText());

		// Position 1 opens the detail screen, and the wait checks its title before OK is pressed.
		list.performItemClick(null, 1, 1);
		final RegDetailActivity reg = launch(started(regs));
		waitFor("activity", () -> ((TextView) reg.findViewById(R.id.txtTitle)).getText().toString().equals("荷藕节志愿者招募"));
		reg.findViewById(R.id.btnOK).performClick();
		assertEquals(LoginActivity.class.getName(), started(reg).getComponent().getClassName());

		login("李四", "654321");
		// try-with-resources closes the socket when the block ends, leaving the chosen port with
		// no listener.
		try (ServerSocket closed = new ServerSocket(0)) {
			Const.HTTP_INTERFACE = "http://127.0.0.1:" + closed.getLocalPort() + "/Api/";
		}
		reg.findViewById(R.id.btnOK).performClick();
		waitFor("the network error", () -> ShadowToast.showedToast(reg.getString(R.string.toast_webexception)));
		Const.HTTP_INTERFACE = server.baseUrl();
		reg.findViewById(R.id.btnOK).performClick();
		waitFor("signed up", () -> "报名成功".equals(toast()));
		// Exactly two toasts so far: the network error and the success.
		assertEquals(2, ShadowToast.shownToastCount());
		reg.findViewById(R.id.btnOK).performClick();
		// A second sign-up by the same user is refused.
		waitFor("refused", () -> "您已经报名过了".equals(toast()));
	}

	@Test
	public void homeFeedActivityRowOpensItsSignUp() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView home = (ListView) main.findViewById(R.id.list_view);
		waitFor("home feed", () -> row(home, "9002") > 0);
		// The click uses the row's adapter position with an id of 0; the started Intent must carry
		// the row's id as activityId.
		home.performItemClick(null, row(home, "9002"), 0);
		assertEquals("9002", started(main).getStringExtra("activityId"));
	}

	/** The home feed's position of the activity row with this id, or -1. */
	private static int row(ListView home, String id) {
		for (int p = 0; p < home.getCount(); p++) {
			Object item = home.getItemAtPosition(p);
			// Items that are not Converge are skipped by the instanceof check before any cast.
			if (item instanceof Converge && "activity".equals(((Converge) item).getType())
					&& id.equals(((Converge) item).getInfoid())) {
				return p;
			}
		}
		return -1;
	}
}
