/*
 * Checks that the comments screen lists the signed-in user's own comments newest first. It also
 * checks that a pull refreshes the list to a first page of twelve, that a footer tap adds twelve
 * more, and that a further tap reports the end. A load-more after a failed refresh must leave the
 * two original rows unchanged. The adapter count always includes a header and the load-more
 * footer, so each expected count is written as rows + 2.
 */
package com.talririx.app.fragment.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.talririx.app.AppTest;
import com.talririx.app.R;
import com.talririx.app.tools.GlobalTools;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyCommentTest extends AppTest {

	/**
	 * Position 1 is the first row after the header at position 0; the view is built fresh from the
	 * adapter with no recycled view, so it shows the current data.
	 */
	private static String firstComment(ListView list) {
		return ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_content)).getText()
				.toString();
	}

	@Test
	public void ownCommentsNewestFirstWithRefreshAndLoadMore() throws Exception {
		login("张三", "123456");
		MyCommentActivity screen = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		// the list's header and the load-more footer frame the rows
		waitFor("张三's two comments", () -> list.getAdapter().getCount() == 2 + 2);
		assertEquals("藕夹很好吃，推荐！", firstComment(list));

		GlobalTools tools = new GlobalTools(screen);
		// Adding 22 comments to the 2 already there gives 24, exactly two pages of 12, so the
		// second footer tap finds nothing more to load.
		for (int i = 1; i <= 22; i++) {
			tools.Comment(false, "1002", "评论" + i, "1");
		}
		pull(list);
		// 评论22 was posted last, so seeing it at the top proves the refreshed list is newest first.
		waitFor("a refreshed first page", () -> "评论22".equals(firstComment(list)));
		assertEquals(12 + 2, list.getAdapter().getCount());
		footer(list).performClick();
		waitFor("the second page", () -> list.getAdapter().getCount() == 24 + 2);
		// The footer is back to its tap label because a full page came back and more may follow.
		assertEquals(screen.getString(R.string.pull_to_refresh_tap_label), texts(footer(list)));
		// the page after the last one
		footer(list).performClick();
		waitFor("the end", () -> texts(footer(list)).equals(screen.getString(R.string.pull_to_refresh_tap_done)));
		// The empty last page adds no rows, so the count stays at 24 + 2.
		assertEquals(24 + 2, list.getAdapter().getCount());
	}

	@Test
	public void loadMoreAfterAFailedRefreshShowsEachCommentOnce() throws Exception {
		login("张三", "123456");
		MyCommentActivity screen = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_view);
		waitFor("张三's two comments", () -> list.getAdapter().getCount() == 2 + 2);
		loadMoreAfterAFailedRefresh(screen, list);
		assertEquals(2 + 2, list.getAdapter().getCount());
	}
}
