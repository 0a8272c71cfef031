/*
 * Checks the city-services grid and the column screen it leads to. Each of the 13 cells is clicked
 * in turn, and the started intent is checked against the cids table: null means a web page with
 * the cell's title and an http url, empty means the weather screen, and any other value means
 * ServerDetailActivity carrying that cid and title. Column 33 is then opened, paged to its end and
 * one of its articles opened. The second test edits the shared backend data through move, so the
 * column empties before a refresh and fills again before load-more.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.talririx.app.fragment.ServerFragment;
import com.talririx.app.fragment.ui.NewsArticleActivity;
import com.talririx.app.fragment.ui.ServerDetailActivity;
import com.talririx.app.fragment.ui.WeatherActivity;
import com.talririx.app.fragment.ui.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServerTest extends AppTest {

	@Test
	public void gridOpensColumnsWeatherAndPages() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ServerFragment services = new ServerFragment();
		main.switchContent(services, "城市服务");
		// switchContent's transaction runs on the main looper, and idling it is what makes getView
		// non-null on the next line.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) services.getView().findViewById(R.id.gvLeftMenu);
		String[] titles = main.getResources().getStringArray(R.array.server_items);
		assertEquals(13, grid.getCount());
		assertEquals("班车时刻", texts(grid.getAdapter().getView(11, null, grid)));

		// The table is indexed by grid position. For example, position 0 expects cid "33",
		// position 1 a web page and position 2 the weather screen.
		String[] cids = { "33", null, "", null, null, null, null, null, "41", "42", null, "44", null };
		for (int pos = 0; pos < 13; pos++) {
			grid.performItemClick(null, pos, pos);
			Intent next = started(main);
			String opened = next.getComponent().getClassName();
			if (cids[pos] == null) {
				assertEquals(WebviewActivity.class.getName(), opened);
				assertEquals(titles[pos], next.getStringExtra("title"));
				assertTrue(next.getStringExtra("url").startsWith("http://"));
			} else if (cids[pos].isEmpty()) {
				assertEquals(WeatherActivity.class.getName(), opened);
			} else {
				assertEquals(ServerDetailActivity.class.getName(), opened);
				assertEquals(cids[pos], next.getStringExtra("cid"));
				assertEquals(titles[pos], next.getStringExtra("title"));
			}
		}

		// Position 0 is picked again because its cid "33" is the column whose articles the backend
		// holds.
		grid.performItemClick(null, 0, 0);
		ServerDetailActivity column = launch(started(main));
		assertEquals("通知公告", ((TextView) column.findViewById(R.id.title)).getText().toString());
		final ListView list = (ListView) column.findViewById(R.id.list_view);
		// The empty column below leaves 2 rows, so 2 rows here are not articles, and a count of 4
		// means two articles, at positions 1 and 2.
		waitFor("the column's articles", () -> list.getCount() == 4);
		assertTrue(texts(list.getAdapter().getView(1, null, list)).startsWith("便民服务：水电气缴费"));
		assertTrue(texts(list.getAdapter().getView(2, null, list)).startsWith("办事指南：居民身份证办理"));
		footer(list).performClick();
		waitFor("the last page", () -> texts(footer(list)).equals("已全部加载"));
		// Load-more found nothing beyond the first page, so the count is unchanged.
		assertEquals(4, list.getCount());

		// Position 2 is the second article, whose aid is "8001".
		list.performItemClick(null, 2, 2);
		Intent article = started(column);
		assertEquals(NewsArticleActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("8001", article.getStringExtra("aid"));
	}

	@Test
	public void aRefreshThatFindsTheColumnEmptyEmptiesTheList() throws Exception {
		ServerDetailActivity column = Robolectric.buildActivity(ServerDetailActivity.class,
				new Intent().putExtra("cid", "33").putExtra("title", "通知公告")).setup().get();
		final ListView list = (ListView) column.findViewById(R.id.list_view);
		waitFor("the column's articles", () -> list.getCount() == 4);
		// Every item of column 33 is refiled under 0, so the refresh that follows finds the column
		// empty.
		move(33, 0);
		pull(list);
		// Only the 2 non-article rows remain after the refresh.
		waitFor("the empty column", () -> list.getCount() == 2);
		// the articles come back: load-more starts again from the first page
		move(0, 33);
		footer(list).performClick();
		waitFor("the last page", () -> texts(footer(list)).equals("已全部加载"));
		// Load-more brings back both articles, so the list is back to 4 rows.
		assertEquals(4, list.getCount());
	}

	/** Files the backend's items of one column under another. */
	private static void move(int from, int to) {
		// Walks every item of the backend data and edits it in place, which the test relies on to
		// change what later requests return.
		for (JsonElement it : server.data.getAsJsonArray("items")) {
			// An item's "col" array may list several columns, and each entry equal to from is
			// replaced on its own.
			JsonArray col = it.getAsJsonObject().getAsJsonArray("col");
			for (int i = 0; i < col.size(); i++) {
				// Entries are compared as ints, so a non-numeric entry would throw here.
				if (col.get(i).getAsInt() == from) {
					col.set(i, new JsonPrimitive(to));
				}
			}
		}
	}
}
