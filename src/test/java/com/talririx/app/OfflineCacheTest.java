/*
 * Checks that MainActivity's home feed and advert title come back from the local cache when the
 * backend cannot be reached. The first activity loads online and is destroyed. The backend address
 * is then pointed at a local port that was opened and closed, so nothing listens there. A second
 * activity must show the same rows and advert straight after setup, and keep them after its fetch
 * fails.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home feed's first page and adverts are kept in FinalDb and shown at the next start. */
public class OfflineCacheTest extends AppTest {

	private static List<String> rows(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.list_view);
		// The list has header views, so the rows are read from the wrapped adapter.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			out.add(texts(rows.getView(i, null, list)));
		}
		return out;
	}

	private static String slideTitle(MainActivity main) {
		return ((TextView) main.findViewById(R.id.tvSlideTitle)).getText().toString();
	}

	@Test
	public void homeFeedIsShownFromTheCacheWhenTheBackendIsGone() throws Exception {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("home feed", () -> rows(first.get()).size() > 0 && slideTitle(first.get()).length() > 0);
		List<String> online = rows(first.get());
		String advert = slideTitle(first.get());
		first.pause().stop().destroy();

		// Port 0 lets the system pick a free port; once the socket is closed, connections to that
		// port are refused.
		ServerSocket closed = new ServerSocket(0);
		Const.HTTP_INTERFACE = "http://127.0.0.1:" + closed.getLocalPort() + "/Api/";
		closed.close();
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The cached rows are asserted before any wait, right after setup.
		assertEquals(online, rows(second));
		assertEquals(advert, slideTitle(second));
		// The failed fetch shows toast_webexception and leaves the cached rows in place.
		waitFor("the failed fetch", () -> second.getString(R.string.toast_webexception).equals(toast()));
		assertEquals(online, rows(second));
		// Requiring more than five rows keeps two empty feeds from passing as equal.
		assertTrue(online.toString(), online.size() > 5);
	}
}
