/*
 * Gives every app test one shared in-process backend, and before each test resets it along with
 * the app statics that tests change. Tests drive the app through helpers that run the main looper
 * until a condition holds, fetch and launch started activities, log in through the app's own
 * client, set the network, send a pull gesture and read a view tree's texts. The failure helpers
 * point Const.HTTP_INTERFACE away and then back, so a test that fails partway leaves it changed
 * until the next @Before.
 */
package com.talririx.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.talririx.app.fragment.domain.UserDao;
import com.talririx.app.tools.GlobalTools;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the backend replacement runs in-process on a free port, the app is pointed at it
 * through Const.HTTP_INTERFACE, and the statics that outlive a test are reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Static, so the first test starts the server and every later test keeps using it.
	 */
	protected static Backend server;

	@Before
	public void startBackend() throws Exception {
		if (server == null) {
			// Port 0 asks for any free port.
			server = Backend.start(0);
		}
		server.reset();
		Const.HTTP_INTERFACE = server.baseUrl();
		// These statics belong to the application class and would otherwise carry a login or
		// listeners into the next test.
		HandApplication.user = null;
		HandApplication.from = null;
		HandApplication.isOpenImg = -1;
		HandApplication.mListeners.clear();
	}

	/** Runs the main looper, letting the app's threads and tasks work, until cond holds (10 s at most). */
	protected static void waitFor(String what, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before each check lets posted callbacks run first, so a condition that
			// already holds returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(cond.call())) {
				return;
			}
			// The deadline is checked only after a failed check, so the condition gets one last
			// try once ten seconds have passed.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Lets the main looper's clock run on, as timers and animations need. */
	protected static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The activity that from started last, waited for. */
	protected static Intent started(final Activity from) throws Exception {
		waitFor("a started activity", new Callable<Boolean>() {
			public Boolean call() {
				// Peeking leaves the intent queued; the get below removes it, so the next call
				// waits for a newer start.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in through the app's own client, as LoginActivity does. */
	protected static UserDao login(String name, String password) throws Exception {
		HandApplication.user = new GlobalTools(RuntimeEnvironment.getApplication()).Login(name, password);
		return HandApplication.user;
	}

	/** The device's network: a ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE), or -1 for none. */
	protected static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type clears the active network, so the app sees no connection at all.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Pulls a list down from its top and lets go, as a user refreshes it. */
	protected static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		// A press at y 50, moves to 80 and then 400, and a release at 400, 50 ms apart at x 100: a
		// 350 px drag downward.
		float[] ys = { 50, 80, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		}
	}

	/** The list's last footer: the "load more" row a user taps. */
	protected static View footer(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// getCount() - 1 is the last position, and HeaderViewListAdapter puts footers after all
		// rows.
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	/** Pulls the list while the server is down, then taps its footer once the server is back and waits until that load has ended. */
	protected static void loadMoreAfterAFailedRefresh(Activity screen, ListView list) throws Exception {
		// Requests under this path fail, so the pull's refresh ends in failure; the header going
		// back to its pull label marks that end.
		Const.HTTP_INTERFACE = server.host() + "/down/";
		pull(list);
		View header = list.getAdapter().getView(0, null, list);
		waitFor("the failed refresh", () -> texts(header).equals(screen.getString(R.string.view_pull_label)));
		Const.HTTP_INTERFACE = server.baseUrl();
		// The footer is tapped only after the address is restored, so the load itself reaches the
		// server.
		footer(list).performClick();
		waitFor("the load", () -> texts(footer(list)).equals(screen.getString(R.string.pull_to_refresh_tap_done)));
	}

	/** The visible texts of a view and its children, in order, separated by two spaces. */
	protected static String texts(View v) {
		StringBuilder out = new StringBuilder();
		texts(v, out);
		// trim removes the two spaces left after the last text.
		return out.toString().trim();
	}

	private static void texts(View v, StringBuilder out) {
		// An invisible or gone view hides its whole subtree, so none of its children are read.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append("  ");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
