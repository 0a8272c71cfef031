/*
 * Acts as a manual launcher, not a check. It asserts nothing, starts its own backend on the chosen
 * port in place of the shared test server, and prints each screen's rows. If the splash picks an
 * ad, five seconds are advanced so the ad's timer moves on to the main screen. The backend is
 * stopped at the end.
 */
package com.talririx.app;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import backend.Backend;

import com.talririx.app.fragment.ui.AdvActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (mvn -q test -Dtest=Start -Dstart.port=8080): starts the backend replacement, launches
 * SplashActivity, follows the activities it starts into MainActivity and prints what the main screen shows.
 */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		// The port comes from the start.port property and defaults to 8080; a non-numeric value
		// throws NumberFormatException.
		server = Backend.start(Integer.parseInt(System.getProperty("start.port", "8080")));
		// The app's base address must point at this backend before the splash is built, since the
		// splash contacts it during setup.
		Const.HTTP_INTERFACE = server.baseUrl();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = started(splash);
		if (next.getComponent().getClassName().equals(AdvActivity.class.getName())) {
			System.out.println("AdvActivity: " + next.getStringExtra("imgUrl"));
			AdvActivity adv = launch(next);
			advance(5000);
			next = started(adv);
		}
		final MainActivity main = launch(next);
		final AdapterView<?> feed = (AdapterView<?>) main.findViewById(R.id.list_view);
		// More than 3 rows is taken as the feed having its articles loaded.
		waitFor("the home feed", () -> feed.getCount() > 3);
		System.out.println("MainActivity: " + ((TextView) main.findViewById(R.id.title)).getText());
		print("Home feed", feed);
		print("Left menu", (AdapterView<?>) main.findViewById(android.R.id.list));
		print("Right menu", (AdapterView<?>) main.findViewById(R.id.gvLeftMenu));
		server.stop();
	}

	private static void print(String name, AdapterView<?> list) {
		System.out.println(name + ":");
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			String line = texts(adapter.getView(i, null, list));
			// Rows that yield no text are left out of the printout.
			if (line.length() > 0) {
				System.out.println("  " + line);
			}
		}
	}
}
