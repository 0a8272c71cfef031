/*
 * column builds a fresh MainActivity, picks left-menu entry pos, waits for that fragment's two
 * columns and taps one of them. It checks the started intent's cid and title, then launches
 * StyleDetailActivity and waits for its five rows and slider title. open taps an article row and
 * returns the aid of the article it starts. Entry 4 is used as the topic section and entry 7 as
 * the media section.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.talririx.app.fragment.ui.NewsArticleActivity;
import com.talririx.app.fragment.ui.StyleDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Topics (ProjectFragment) and media (FeelFragment): columns, then StyleDetailActivity's articles. */
public class StyleTest extends AppTest {

	/** Taps column col of the left menu's entry pos; the StyleDetailActivity it starts, loaded. */
	private StyleDetailActivity column(int pos, int col, String cid, String title) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView menu = (ListView) main.findViewById(android.R.id.list);
		waitFor("menu", () -> menu.getCount() == 9);
		menu.performItemClick(null, pos, pos);
		// The menu click replaces the content fragment on the main looper, and idling runs it so
		// the new fragment's view can be found.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView columns = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.content)
				.getView().findViewById(R.id.list_view);
		waitFor("columns", () -> columns.getCount() == 2);
		columns.performItemClick(null, col, col);
		Intent next = started(main);
		assertEquals(cid, next.getStringExtra("cid"));
		assertEquals(title, next.getStringExtra("title"));
		final StyleDetailActivity detail = launch(next);
		assertEquals(title, ((TextView) detail.findViewById(R.id.title)).getText().toString());
		// rows: refresh header, slider header, two articles, load-more footer
		waitFor("articles", () -> ((ListView) detail.findViewById(R.id.list_view)).getCount() == 5);
		assertEquals("运河文化公园开园", ((TextView) detail.findViewById(R.id.tvSlideTitle)).getText().toString());
		return detail;
	}

	private static String open(StyleDetailActivity detail, int row) throws Exception {
		((ListView) detail.findViewById(R.id.list_view)).performItemClick(null, row + 2, row + 2);
		Intent next = started(detail);
		assertEquals(NewsArticleActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("aid");
	}

	@Test
	public void topicColumnListsItsArticlesAndOpensThem() throws Exception {
		StyleDetailActivity detail = column(4, 0, "21", "运河文化");
		final ListView list = (ListView) detail.findViewById(R.id.list_view);
		// The footer's label is the only sign that load-more has reached the last page.
		final TextView label = (TextView) footer(list).findViewById(R.id.pull_to_refresh_text);
		footer(list).performClick();
		waitFor("last page", () -> label.getText().toString().equals(detail.getString(R.string.pull_to_refresh_tap_done)));
		// The end-of-list toast shows once load-more finds no further page.
		assertEquals("已经加载完了,没有了哦!", toast());
		pull(list);
		// The refresh is done once the refreshing label is gone from the list.
		waitFor("refreshed", () -> !texts(list).contains(detail.getString(R.string.pull_to_refresh_refreshing_label)));
		// The refresh reloads the first page, so the same five rows return and the ids below hold
		// again.
		assertEquals(5, list.getCount());
		assertEquals("1101", open(detail, 0));
		assertEquals("1102", open(detail, 1));
	}

	@Test
	public void mediaColumnListsItsArticlesAndOpensThem() throws Exception {
		StyleDetailActivity detail = column(7, 1, "32", "宝应电视台");
		assertEquals("1002", open(detail, 0));
	}
}
