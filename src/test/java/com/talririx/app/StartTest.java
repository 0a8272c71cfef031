/*
 * Follows the splash to the main screen, passing through the ad when one is picked. It then checks
 * that the main screen's title is the app name, that its left menu has 9 entries and its right
 * grid 8, and that the feed list exists.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talririx.app.fragment.ui.AdvActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void splashLeadsToMainWithBothMenus() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = started(splash);
		if (next.getComponent().getClassName().equals(AdvActivity.class.getName())) {
			AdvActivity adv = launch(next);
			// 5000 ms is past the ad's four-second timer, so the ad has started the main screen by
			// now.
			advance(5000);
			next = started(adv);
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = launch(next);
		// Both menus fill asynchronously, so the wait requires both counts at once.
		waitFor("menus", () -> ((ListView) main.findViewById(android.R.id.list)).getCount() == 9
				&& ((GridView) main.findViewById(R.id.gvLeftMenu)).getCount() == 8);
		assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.title)).getText().toString());
		assertTrue(main.findViewById(R.id.list_view) != null);
	}
}
