/*
 * Checks the favourites screen. Tapping a row must open the screen that matches the favourite's
 * kind, with that screen's own extra, and load-more must end both when the last page is partial
 * and when it is empty. Favourites are stored for user id "1" through GlobalTools before each
 * screen is built, so the first load already sees them. Adapter counts include two non-item rows,
 * so n favourites show as n + 2.
 */
package com.talririx.app.fragment.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talririx.app.AppTest;
import com.talririx.app.R;
import com.talririx.app.tools.GlobalTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyFavouriteTest extends AppTest {

	@Test
	public void tapOpensEachFavouriteByItsType() throws Exception {
		login("张三", "123456");
		GlobalTools tools = new GlobalTools(RuntimeEnvironment.getApplication());
		// Added last to first, so the list shows 1001, 2001, 4001, 5001 in the order of opens
		// below.
		for (String id : new String[] { "5001", "4001", "2001", "1001" }) {
			tools.setFavourByUserIdAndInfoId("1", id);
		}
		MyFavouriteActivity screen = Robolectric.buildActivity(MyFavouriteActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		waitFor("four favourites", () -> list.getAdapter().getCount() == 4 + 2);

		Class<?>[] opens = { NewsArticleActivity.class, ImageInfoActivity.class, TownDetailActivity.class,
				LifeDetailActivity.class };
		Intent[] started = new Intent[4];
		for (int i = 0; i < 4; i++) {
			// i + 1 skips the header row at position 0.
			list.performItemClick(null, i + 1, 0);
			started[i] = shadowOf(screen).getNextStartedActivity();
			assertEquals(opens[i].getName(), started[i].getComponent().getClassName());
		}
		assertEquals("1001", started[0].getStringExtra("aid"));
		assertEquals("2001", started[1].getStringExtra("ImageAid"));
		// The town screen takes its id as an int extra, while the others take strings; 0 is only
		// the fallback when the extra is absent.
		assertEquals(4001, started[2].getIntExtra("tid", 0));
		// Launching the town intent shows that the id alone is enough for that screen to load town
		// 4001's name and text.
		TownDetailActivity town = launch(started[2]);
		waitFor("town 4001", () -> texts(town.getWindow().getDecorView()).contains("千年古镇，运河明珠。"));
		assertEquals("氾水镇", ((TextView) town.findViewById(R.id.title)).getText().toString());
		assertEquals("5001", started[3].getStringExtra("aid"));
	}

	@Test
	public void loadMoreEndsAfterTheLastPage() throws Exception {
		login("张三", "123456");
		GlobalTools tools = new GlobalTools(RuntimeEnvironment.getApplication());
		String[] ids = { "1001", "1002", "1003", "1004", "1101", "1102", "2001", "2002", "3001", "3002", "4001",
				"4002", "5001" };
		int added = 0;
		// The first pass uses 12 favourites, which fill exactly one page, so the footer tap
		// fetches an empty page. The second adds a 13th, so the tap fetches a one-row page. Both
		// passes must end on the done label with n + 2 rows.
		for (int n : new int[] { 12, 13 }) {
			// added carries over between passes, so the second pass adds only ids[12].
			for (; added < n; added++) {
				tools.setFavourByUserIdAndInfoId("1", ids[added]);
			}
			// A new screen is built on each pass so its first load sees all n favourites.
			MyFavouriteActivity screen = Robolectric.buildActivity(MyFavouriteActivity.class).setup().get();
			ListView list = (ListView) screen.findViewById(R.id.list_view);
			// The first page holds 12 in both passes, the page size.
			waitFor("a full first page", () -> list.getAdapter().getCount() == 12 + 2);
			footer(list).performClick();
			waitFor("the end", () -> texts(footer(list)).equals(screen.getString(R.string.pull_to_refresh_tap_done)));
			assertEquals(n + 2, list.getAdapter().getCount());
		}
	}

	@Test
	public void loadMoreAfterAFailedRefreshShowsEachFavouriteOnce() throws Exception {
		login("张三", "123456");
		GlobalTools tools = new GlobalTools(RuntimeEnvironment.getApplication());
		tools.setFavourByUserIdAndInfoId("1", "1001");
		tools.setFavourByUserIdAndInfoId("1", "2001");
		MyFavouriteActivity screen = Robolectric.buildActivity(MyFavouriteActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		waitFor("two favourites", () -> list.getAdapter().getCount() == 2 + 2);
		loadMoreAfterAFailedRefresh(screen, list);
		assertEquals(2 + 2, list.getAdapter().getCount());
	}
}
