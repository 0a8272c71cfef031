/*
 * Drives the life entry of the main screen's left menu. dishTab opens the entry and returns the
 * first tab's list, and tabList finds whichever tab page is showing and waits for its rows. The
 * tests check the rows of both tabs and opening a merchant. They also check that a failed refresh
 * leaves only the header, and that loads failing after the screen is destroyed add no row and show
 * no toast.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonParser;
import com.talririx.app.fragment.ui.LifeDetailActivity;
import com.talririx.app.view.PullRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The left menu's life entry shows the food tabs (Dish, Special) listing merchants. */
public class FoodTest extends AppTest {

	/**
	 * Set by dishTab and read by tabList, so dishTab must run first in each test.
	 */
	private MainActivity main;

	private ListView tabList(final int tab) throws Exception {
		// A one-slot array lets the lambda hand back the list it found.
		final ListView[] found = new ListView[1];
		waitFor("tab " + tab + " listed", () -> {
			android.view.ViewGroup content = (android.view.ViewGroup) main.findViewById(R.id.tab_content);
			found[0] = null;
			for (int i = 0; i < content.getChildCount(); i++) {
				if (content.getChildAt(i).getVisibility() == android.view.View.VISIBLE) {
					found[0] = (ListView) content.getChildAt(i).findViewById(R.id.list_view);
				}
			}
			// More than one row means rows beyond the header have arrived.
			return found[0] != null && found[0].getCount() > 1;
		});
		return found[0];
	}

	/** Opens the left menu's life entry on the started main screen; its first tab, Dish, is listed. */
	private ListView dishTab(ActivityController<MainActivity> c) throws Exception {
		main = c.get();
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		waitFor("menu", () -> menu.getCount() == 9);
		// Position 5 of the nine menu entries is the life entry.
		menu.performItemClick(null, 5, 5);
		ListView dish = tabList(0);
		return dish;
	}

	@Test
	public void lifeEntryListsMerchantsInTwoTabsAndOpensOne() throws Exception {
		ListView dish = dishTab(Robolectric.buildActivity(MainActivity.class).setup());
		// the list's header is row 0
		assertEquals(3, dish.getCount());
		String rows = texts(dish.getAdapter().getView(1, null, dish)) + "|" + texts(dish.getAdapter().getView(2, null, dish));
		assertTrue(rows, rows.contains("运河人家菜馆") && rows.contains("80分(88人评论)") && rows.contains("湖畔渔家"));

		((RadioButton) main.findViewById(R.id.tab_rb_special)).performClick();
		ListView special = tabList(1);
		String srows = texts(special.getAdapter().getView(1, null, special));
		assertTrue(srows, srows.contains("宝应藕粉专卖") || srows.contains("界首茶干"));

		special.performItemClick(null, 1, 1);
		Intent next = started(main);
		assertEquals(LifeDetailActivity.class.getName(), next.getComponent().getClassName());
		// Either special merchant may come first, so the id may be 5003 or 5004.
		assertTrue(next.getStringExtra("aid").matches("500[34]"));
	}

	@Test
	public void aFailedRefreshKeepsNoRowThatPageOneWouldAddAgain() throws Exception {
		ListView dish = dishTab(Robolectric.buildActivity(MainActivity.class).setup());
		// Puts a value the app cannot read into the backend data, so the refresh below fails.
		server.data.getAsJsonObject("adverts").add("40", JsonParser.parseString("[\"x\"]"));
		pull(dish);
		final View header = dish.getAdapter().getView(0, null, dish);
		waitFor("the failed refresh", () -> texts(header).equals(main.getString(R.string.view_pull_label)));
		// Only the header row is left: the earlier rows are gone and none were added.
		assertEquals(1, dish.getCount());
	}

	@Test
	public void failedLoadsAddNoRowAndShowNothingOnceTheScreenIsGone() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		ListView dish = dishTab(c);
		// the food listing now answers what the app cannot read
		server.data.getAsJsonObject("adverts").add("40", JsonParser.parseString("[\"x\"]"));
		((PullRefreshListView) dish).onScrollStateChanged(dish, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		((RadioButton) main.findViewById(R.id.tab_rb_special)).performClick();
		// Runs the tab switch now, so the special tab's page exists as the second child.
		main.getSupportFragmentManager().executePendingTransactions();
		ListView special = (ListView) ((ViewGroup) main.findViewById(R.id.tab_content)).getChildAt(1).findViewById(R.id.list_view);
		final View head = special.getAdapter().getView(0, null, special);
		// The screen is destroyed while both loads are still running.
		c.pause().stop().destroy();
		waitFor("both loads ended", () -> !texts(head).contains(main.getString(R.string.pull_to_refresh_refreshing_label)));
		assertEquals(3, dish.getAdapter().getCount());
		// No toast appears for failures that end after the screen is gone.
		assertNull(toast());
	}
}
