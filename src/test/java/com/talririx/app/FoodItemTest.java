/*
 * Checks the merchant food list and a food item page against the backend. The list of merchant
 * 5001 must open food 6001. An item must show its title, its intro, its HTML description and its
 * comments. A missing item or a failed list must end the spinner with nothing shown. An item must
 * still show when its comments come back as something other than JSON. The last case runs its own
 * small HTTP server, which replays the backend's item.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talririx.app.fragment.ui.LifeFoodActivity;
import com.talririx.app.fragment.ui.LifeFoodListActivity;
import com.talririx.app.tools.GlobalTools;
import com.talririx.app.utils.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A merchant's full food list (LifeFoodListActivity) and a food item (LifeFoodActivity). */
public class FoodItemTest extends AppTest {

	@Test
	public void fullListOpensItsFirstFoodItem() throws Exception {
		final LifeFoodListActivity a = launch(new Intent(RuntimeEnvironment.getApplication(),
				LifeFoodListActivity.class).putExtra("aid", "5001"));
		final ListView list = (ListView) a.findViewById(R.id.list_view);
		waitFor("food list", () -> list.getVisibility() == View.VISIBLE && list.getCount() == 5);
		// Row 4 is the last of the five and holds the dish 荷叶粉蒸肉.
		assertTrue(texts(list.getAdapter().getView(4, null, list)).contains("荷叶粉蒸肉"));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent item = started(a);
		assertEquals(LifeFoodActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("6001", item.getStringExtra("foodId"));
	}

	@Test
	public void foodItemShowsItsDetailsAndComments() throws Exception {
		login("张三", "123456");
		// Posts one comment on food 6002 through the app's client first, so the page has exactly
		// one comment to show.
		new GlobalTools(RuntimeEnvironment.getApplication()).Comment(false, "6002", "藕片很脆", "1");
		final LifeFoodActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), LifeFoodActivity.class)
				.putExtra("foodId", "6002"));
		waitFor("food item", () -> a.findViewById(R.id.content_lay).getVisibility() == View.VISIBLE);
		assertEquals("茗品", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals("清炒藕片", ((TextView) a.findViewById(R.id.txt_food_title)).getText().toString());
		assertEquals("清爽可口", ((TextView) a.findViewById(R.id.txt_food_intro)).getText().toString());
		// The description is loaded into the WebView as HTML with a base URL; it must hold the
		// intro and the green.png image.
		String html = shadowOf((WebView) a.findViewById(R.id.food_webview_desc)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("清爽可口") && html.contains("green.png"));
		ListView comments = (ListView) a.findViewById(R.id.food_comment_list);
		assertEquals(1, comments.getCount());
		assertTrue(texts(comments.getAdapter().getView(0, null, comments)).contains("藕片很脆"));
	}

	@Test
	public void missingFoodItemOrFailedListEndsTheSpinner() throws Exception {
		final LifeFoodActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), LifeFoodActivity.class)
				.putExtra("foodId", "9999"));
		waitFor("no food item", () -> a.findViewById(R.id.progress_wait).getVisibility() == View.GONE);
		assertEquals(View.GONE, a.findViewById(R.id.content_lay).getVisibility());
		// From here on every request fails, so the list load ends without rows; the address is
		// restored at the end of the test.
		Const.HTTP_INTERFACE = server.host() + "/down/";
		final LifeFoodListActivity l = launch(new Intent(RuntimeEnvironment.getApplication(),
				LifeFoodListActivity.class).putExtra("aid", "5001"));
		waitFor("no food list", () -> l.findViewById(R.id.progress_wait).getVisibility() == View.GONE);
		assertEquals(View.GONE, l.findViewById(R.id.list_view).getVisibility());
		Const.HTTP_INTERFACE = server.baseUrl();
	}

	@Test
	public void foodItemShowsWhenItsCommentsAreUnreadable() throws Exception {
		// a server giving the backend's food item, and a page that is no JSON for its comments
		final String food = HttpUtil.queryStringForPost(server.baseUrl() + "Content/food?extendid=6002");
		// Port 0 lets the system pick a free port, which getAddress reads back below.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			// Only paths that end in food get the item; every other request, the comments among
			// them, gets a body that is not JSON.
			byte[] b = (ex.getRequestURI().getPath().endsWith("food") ? food : "<html>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		// The trailing slash matches the form of the backend URL, to which request paths are
		// appended as in the fetch above.
		Const.HTTP_INTERFACE = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
		try {
			final LifeFoodActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), LifeFoodActivity.class)
					.putExtra("foodId", "6002"));
			waitFor("food item", () -> a.findViewById(R.id.content_lay).getVisibility() == View.VISIBLE);
			assertEquals("清炒藕片", ((TextView) a.findViewById(R.id.txt_food_title)).getText().toString());
		} finally {
			s.stop(0);
			Const.HTTP_INTERFACE = server.baseUrl();
		}
	}
}
