/*
 * Checks merchant deals against the backend. The full list of merchant 5001 must open its first
 * deal. A deal page must show its fields and hide the buy buttons once the deal is sold out.
 * Buying needs a login and then a phone, and the server must record a purchase or refuse one. Each
 * deal page is opened through deal, which waits for the page's content to appear.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talririx.app.fragment.ui.LifeGroupActivity;
import com.talririx.app.fragment.ui.LifeGroupListActivity;
import com.talririx.app.fragment.ui.LoginActivity;
import com.talririx.app.fragment.ui.MobileActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A merchant's full deal list, a deal or coupon, and buying it. */
public class DealTest extends AppTest {

	private static LifeGroupActivity deal(String groupId) throws Exception {
		final LifeGroupActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), LifeGroupActivity.class)
				.putExtra("groupId", groupId));
		// The content view turning visible marks a loaded deal; a missing deal never reaches this
		// point, as the last test shows.
		waitFor("deal", () -> a.findViewById(R.id.refreshview).getVisibility() == View.VISIBLE);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void fullListOpensItsFirstDeal() throws Exception {
		final LifeGroupListActivity a = launch(new Intent(RuntimeEnvironment.getApplication(),
				LifeGroupListActivity.class).putExtra("aid", "5001"));
		final ListView list = (ListView) a.findViewById(R.id.list_view);
		// Waits for the list to show with five rows; position 1 below is the first deal, after row
		// 0.
		waitFor("deal list", () -> list.getVisibility() == View.VISIBLE && list.getCount() == 5);
		assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("双人套餐"));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = started(a);
		assertEquals(LifeGroupActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("7001", next.getStringExtra("groupId"));
	}

	@Test
	public void dealShowsItsDetailsAndBuyButtonsOnlyWhileOnSale() throws Exception {
		LifeGroupActivity a = deal("7001");
		assertEquals("优惠券", text(a, R.id.title));
		assertEquals("双人套餐", text(a, R.id.txt_group_title));
		assertEquals("含四菜一汤", text(a, R.id.txt_group_intro));
		assertEquals("88", text(a, R.id.txt_group_num));
		assertEquals("12人购买", text(a, R.id.txt_buy_person));
		// The end time is shown only to the hour, followed by 时.
		assertEquals("2024-12-31 22时", text(a, R.id.txt_buy_time));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_group_buy).getVisibility());

		LifeGroupActivity soldOut = deal("7004");
		assertEquals("团购券", text(soldOut, R.id.title));
		// Once the deal is sold out, both buy buttons are gone.
		assertEquals(View.GONE, soldOut.findViewById(R.id.btn_group_buy).getVisibility());
		assertEquals(View.GONE, soldOut.findViewById(R.id.btn_old_buy).getVisibility());
	}

	@Test
	public void buyingNeedsLoginAndAPhone() throws Exception {
		LifeGroupActivity a = deal("7002");
		a.findViewById(R.id.btn_group_buy).performClick();
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
		login("李四", "654321");
		a.findViewById(R.id.btn_group_buy).performClick();
		// The second test user is logged in, yet the tap opens MobileActivity instead of buying.
		assertEquals(MobileActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void purchaseGoesToTheServer() throws Exception {
		login("张三", "123456");
		final LifeGroupActivity a = deal("7002");
		a.findViewById(R.id.btn_old_buy).performClick();
		// Waiting also for the buy button to be enabled again makes sure the request has fully
		// ended before the count is read.
		waitFor("bought", () -> "购买成功".equals(toast()) && a.findViewById(R.id.btn_group_buy).isEnabled());
		// A freshly opened page for 7002 reads the count back from the server, which proves the
		// purchase was recorded.
		assertEquals("6人购买", text(deal("7002"), R.id.txt_buy_person));
	}

	@Test
	public void soldOutDealIsRefusedByTheServer() throws Exception {
		login("张三", "123456");
		final LifeGroupActivity a = deal("7004");
		// the buttons are hidden; a tap that still reaches Buy gets the server's answer
		a.findViewById(R.id.btn_group_buy).performClick();
		waitFor("refused", () -> "该团购已售罄".equals(toast()) && a.findViewById(R.id.btn_group_buy).isEnabled());
		// The refused purchase leaves the count at 100.
		assertEquals("100人购买", text(deal("7004"), R.id.txt_buy_person));
	}

	@Test
	public void missingDealEndsTheSpinner() throws Exception {
		final LifeGroupActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), LifeGroupActivity.class)
				.putExtra("groupId", "9999"));
		// For an unknown id the spinner is hidden and the content is never shown.
		waitFor("no deal", () -> a.findViewById(R.id.progress_wait).getVisibility() == View.GONE);
		assertEquals(View.GONE, a.findViewById(R.id.refreshview).getVisibility());
	}
}
