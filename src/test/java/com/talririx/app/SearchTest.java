/*
 * Drives the search screen from start to finish. It seeds the stored history and checks the tag
 * cloud, then shows that an empty query is refused. Next it searches a padded term, sees the
 * trimmed term appended to the history, and opens the one matching article. The same
 * SearchActivity is then reused for a key with a space, which must match one article holding both
 * words. The history is read through the same preference file the activity uses, so the seed has
 * to be committed before the activity is built.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talririx.app.fragment.ui.NewsArticleActivity;
import com.talririx.app.fragment.ui.SearchActivity;
import com.talririx.app.fragment.ui.SearchDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends AppTest {

	@Test
	public void searchShowsHistorySavesTermAndOpensArticle() throws Exception {
		SharedPreferences history = RuntimeEnvironment.getApplication()
				.getSharedPreferences("history_strs", Context.MODE_PRIVATE);
		// History is one string of comma-terminated terms. "公交," holds a single term, and after
		// the search below it must read "公交,丰收,".
		history.edit().putString("history", "公交,").commit();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ViewGroup cloud = (ViewGroup) search.findViewById(R.id.frameLayout1);
		assertEquals(10, cloud.getChildCount());
		assertEquals("公交", ((TextView) cloud.getChildAt(3)).getText().toString());

		// With the box still empty, the click only raises the prompt toast and starts no screen.
		search.findViewById(R.id.btnSearch).performClick();
		assertEquals("请输入搜索内容！", toast());
		assertNull(shadowOf(search).getNextStartedActivity());

		((EditText) search.findViewById(R.id.edtSearch)).setText("  丰收 ");
		// The key arrives as "丰收" without the surrounding spaces, and the history stores that
		// trimmed form too.
		search.findViewById(R.id.btnSearch).performClick();
		Intent next = started(search);
		assertEquals("丰收", next.getStringExtra("searchKey"));
		assertEquals("公交,丰收,", history.getString("history", null));

		SearchDetailActivity found = launch(next);
		final ListView list = (ListView) found.findViewById(R.id.list_view);
		// The results load asynchronously, so the list is read only once it has an adapter and is
		// on screen.
		waitFor("the matching articles", () -> list.getAdapter() != null && list.isShown());
		assertEquals(1, list.getCount());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("宝应荷藕喜获丰收"));
		// The only row is at position 0, and it opens the article with aid "1003".
		list.performItemClick(null, 0, 0);
		next = started(found);
		assertEquals(NewsArticleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1003", next.getStringExtra("aid"));

		// a key with a space
		((EditText) search.findViewById(R.id.edtSearch)).setText("千年运河 宝应");
		search.findViewById(R.id.btnSearch).performClick();
		found = launch(started(search));
		final ListView hits = (ListView) found.findViewById(R.id.list_view);
		// Waiting for exactly one hit also rules out a match on just one of the two words.
		waitFor("the article with both words", () -> hits.getAdapter() != null && hits.getCount() == 1);
		assertTrue(texts(hits.getAdapter().getView(0, null, hits)).contains("千年运河 宝应记忆"));
	}
}
