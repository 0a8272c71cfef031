/*
 * Checks that a connectivity broadcast reaches the listeners registered with HandApplication, and
 * that they warn only when the network is gone. connectivityChanged() sends CONNECTIVITY_ACTION
 * and advances time by 100 so the receivers run before the toast counts are read.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.talririx.app.fragment.ui.WeatherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The application tells its listeners (left menu, weather screen) when connectivity changes. */
public class NetworkChangeTest extends AppTest {

	private void connectivityChanged() throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		advance(100);
	}

	@Test
	public void leftMenuAndWeatherWarnWhenTheNetworkIsGone() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Robolectric.buildActivity(WeatherActivity.class).setup();
		// MainActivity and WeatherActivity each register one listener; the wait makes sure both
		// are in place.
		waitFor("both listeners", () -> HandApplication.mListeners.size() == 2);
		advance(1000);
		// Start-up toasts are cleared so the counts below reflect only the broadcasts.
		ShadowToast.reset();

		connectivityChanged();
		// While the network is still up, no listener warns.
		assertEquals(0, ShadowToast.shownToastCount());

		network(-1);
		connectivityChanged();
		// With network(-1), each of the two listeners shows one toast, and the last one is
		// net_err.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(main.getString(R.string.net_err), toast());
	}
}
