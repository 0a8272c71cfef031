/*
 * Exercises the merchant detail screens against the test backend. It checks the loaded fields and
 * lists, the row taps that lead on, favourite and like after login, sharing, dialling, the map,
 * and the failure cases. open() builds a screen from an Intent carrying aid and, when given,
 * columnid, then waits until content_lay turns visible, which marks a finished load. stars(),
 * text() and tap() read what a screen shows, or turn a list row click into the Intent it started.
 * The last test points Const.HTTP_INTERFACE at a path with no answers and sets it back to
 * server.baseUrl() at its end, so later tests reach the backend again.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.ui.GaoMapActivity;
import com.talririx.app.fragment.ui.LifeDetailActivity;
import com.talririx.app.fragment.ui.LifeDetailActivity2;
import com.talririx.app.fragment.ui.LifeFoodActivity;
import com.talririx.app.fragment.ui.LifeFoodListActivity;
import com.talririx.app.fragment.ui.LifeGroupActivity;
import com.talririx.app.fragment.ui.LifeGroupListActivity;
import com.talririx.app.fragment.ui.LoginActivity;
import com.talririx.app.tools.GlobalTools;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The merchant screens (LifeDetailActivity, LifeDetailActivity2), calling and the map. */
public class MerchantTest extends AppTest {

	/** A merchant screen opened as the food tabs open it (aid only), waited until its content shows. */
	private static <T extends Activity> T open(Class<T> cls, String aid, String columnid) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("aid", aid);
		// columnid is added only when given, because the first merchant screen is opened with aid
		// alone.
		if (columnid != null) {
			intent.putExtra("columnid", columnid);
		}
		final T a = Robolectric.buildActivity(cls, intent).setup().get();
		waitFor("merchant shown", () -> a.findViewById(R.id.content_lay).getVisibility() == View.VISIBLE);
		return a;
	}

	/**
	 * Counts how many of the five star images have the large "on" star as their background; for
	 * example, four lit stars return 4.
	 */
	private static int stars(Activity a) {
		int on = 0;
		for (int id : new int[] { R.id.img_start_one, R.id.img_start_two, R.id.img_start_three, R.id.img_start_four,
				R.id.img_start_five }) {
			if (shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.ic_rating_star_large_on) {
				on++;
			}
		}
		return on;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent tap(Activity a, int listId, int row) throws Exception {
		ListView list = (ListView) a.findViewById(listId);
		// The row view is built first so performItemClick gets a real child; the Intent started by
		// the click is returned.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return started(a);
	}

	@Test
	public void merchantShowsItsDetailsListsAndRelatedMerchants() throws Exception {
		LifeDetailActivity a = open(LifeDetailActivity.class, "5001", null);
		assertEquals("商家", text(a, R.id.title));
		assertEquals("运河人家菜馆", text(a, R.id.txtTitle));
		assertEquals("0514-88200001", text(a, R.id.txtPhone));
		assertEquals("宝应县运河路18号", text(a, R.id.txtAddress));
		// The comment line carries both the comment count and the like count, here zero likes.
		assertEquals("2人评论 (0人赞)", text(a, R.id.txtComment));
		assertEquals(5, stars(a));
		assertTrue(shadowOf((WebView) a.findViewById(R.id.webview_desc)).getLastLoadDataWithBaseURL().data
				.contains("地道宝应家常菜"));
		// four food items and four deals: three rows and a "more" row each
		ListView food = (ListView) a.findViewById(R.id.food_list);
		assertEquals(4, food.getCount());
		assertTrue(texts(food.getAdapter().getView(0, null, food)).contains("招牌藕夹"));
		assertEquals(4, ((ListView) a.findViewById(R.id.group_list)).getCount());
		ListView comments = (ListView) a.findViewById(R.id.comment_list);
		assertEquals(2, comments.getCount());
		assertTrue(texts(comments.getAdapter().getView(0, null, comments)).contains("藕夹很好吃"));
		ListView related = (ListView) a.findViewById(R.id.relation_list);
		assertEquals(1, related.getCount());

		// A food row passes its item id as the foodId extra.
		assertEquals("6001", tap(a, R.id.food_list, 0).getStringExtra("foodId"));
		// Row 3, the "more" row, opens LifeFoodListActivity for the whole merchant and passes the
		// same aid.
		Intent more = tap(a, R.id.food_list, 3);
		assertEquals(LifeFoodListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("5001", more.getStringExtra("aid"));
		Intent deal = tap(a, R.id.group_list, 0);
		assertEquals(LifeGroupActivity.class.getName(), deal.getComponent().getClassName());
		assertEquals("7001", deal.getStringExtra("groupId"));
		assertEquals(LifeGroupListActivity.class.getName(), tap(a, R.id.group_list, 3).getComponent().getClassName());
		// Row 1 confirms that a plain food row opens LifeFoodActivity.
		assertEquals(LifeFoodActivity.class.getName(), tap(a, R.id.food_list, 1).getComponent().getClassName());

		// A related merchant opens in LifeDetailActivity2 with its aid and columnid, which open()
		// passes on unchanged.
		Intent other = tap(a, R.id.relation_list, 0);
		assertEquals(LifeDetailActivity2.class.getName(), other.getComponent().getClassName());
		LifeDetailActivity2 b = open(LifeDetailActivity2.class, other.getStringExtra("aid"),
				other.getStringExtra("columnid"));
		assertEquals("湖畔渔家", text(b, R.id.txtTitle));
		assertEquals("0人评论", text(b, R.id.txtComment));
		assertEquals(4, stars(b));
		// The second merchant hides its about section, has no comments and lists a single food
		// row.
		assertEquals(View.GONE, b.findViewById(R.id.ll_about).getVisibility());
		assertEquals(1, ((ListView) b.findViewById(R.id.food_list)).getCount());
	}

	@Test
	public void favouriteAndLikeNeedLoginThenAreStored() throws Exception {
		LifeDetailActivity a = open(LifeDetailActivity.class, "5001", null);
		a.findViewById(R.id.linear_collect).performClick();
		// Without a user, the favourite tap leads to LoginActivity instead of storing anything.
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());

		login("张三", "123456");
		a.findViewById(R.id.linear_collect).performClick();
		waitFor("favourite toast", () -> "收藏成功".equals(toast()));
		a.findViewById(R.id.linear_favourite).performClick();
		waitFor("like toast", () -> "点赞成功".equals(toast()));
		// Reads the user's favourites back through GlobalTools; the stored merchant must come
		// first in the returned list.
		List<ArticleDao> favs = new GlobalTools(a).getFavourListByUserId("1", "1", "12").getInfo();
		assertEquals("5001", favs.get(0).getInfoid());
		// Reopening the merchant shows the like in the count, which goes from 0 to 1.
		assertEquals("2人评论 (1人赞)", text(open(LifeDetailActivity.class, "5001", null), R.id.txtComment));
	}

	@Test
	public void shareSendsTheMerchantsNameAndPicture() throws Exception {
		LifeDetailActivity a = open(LifeDetailActivity.class, "5001", null);
		a.findViewById(R.id.linear_share).performClick();
		Intent chooser = started(a);
		// Sharing goes through a chooser that wraps an ACTION_SEND; its text starts with the
		// merchant's name and contains the picture's file name.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("运河人家菜馆") && text.contains("orange.png"));
	}

	@Test
	public void phoneRowDialsTheMerchant() throws Exception {
		LifeDetailActivity a = open(LifeDetailActivity.class, "5001", null);
		a.findViewById(R.id.linear_phone).performClick();
		Intent dial = started(a);
		// ACTION_DIAL opens the dialler with the number filled in; it does not place the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0514-88200001", dial.getDataString());
	}

	@Test
	public void mapRowShowsTheMerchantOnTheMap() throws Exception {
		LifeDetailActivity a = open(LifeDetailActivity.class, "5001", null);
		a.findViewById(R.id.linear_map).performClick();
		Intent map = started(a);
		assertEquals(GaoMapActivity.class.getName(), map.getComponent().getClassName());
		// launch() starts the map screen so the page it loads can be read. The URL must carry both
		// of the merchant's coordinates.
		GaoMapActivity m = launch(map);
		assertEquals("运河人家菜馆", text(m, R.id.title));
		String url = shadowOf((WebView) m.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertTrue(url, url.contains("119.3125") && url.contains("33.2405"));
	}

	@Test
	public void merchantWithoutGpsCannotBeLocated() throws Exception {
		// Merchant 5003 under column 276 has no position, so the map tap only shows a toast and
		// starts nothing.
		LifeDetailActivity2 b = open(LifeDetailActivity2.class, "5003", "276");
		b.findViewById(R.id.linear_map).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("无法定位！", toast());
		assertEquals(null, shadowOf(b).getNextStartedActivity());
	}

	/** A merchant the backend does not have, as a favourite that has since gone, ends its load as a failed lookup. */
	@Test
	public void unknownMerchantEndsItsLoadWithoutContent() throws Exception {
		for (Class<? extends Activity> cls : Arrays.asList(LifeDetailActivity.class, LifeDetailActivity2.class)) {
			// Aid 5999 is unknown to the backend. Both screen classes must hide the spinner and
			// keep content_lay hidden.
			final Activity a = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)
					.putExtra("aid", "5999").putExtra("columnid", "83")).setup().get();
			waitFor("the failed lookup", () -> a.findViewById(R.id.progress_wait).getVisibility() == View.GONE);
			assertEquals(View.GONE, a.findViewById(R.id.content_lay).getVisibility());
		}
	}

	@Test
	public void commentButtonDoesNothingUntilTheMerchantHasLoaded() throws Exception {
		// The backend gives no usable answers under this path, so both screens' loads fail.
		Const.HTTP_INTERFACE = server.host() + "/down/";
		for (Class<? extends Activity> cls : Arrays.asList(LifeDetailActivity.class, LifeDetailActivity2.class)) {
			final Activity a = Robolectric.buildActivity(cls,
					new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("aid", "5001")).setup().get();
			// Neither tap, one during the load and one after it failed, may start an activity.
			// getNextStartedActivity would return whichever came first.
			a.findViewById(R.id.right_btn).performClick();
			waitFor("the failed load", () -> a.findViewById(R.id.progress_wait).getVisibility() == View.GONE);
			assertEquals(View.GONE, a.findViewById(R.id.content_lay).getVisibility());
			a.findViewById(R.id.right_btn).performClick();
			assertEquals(null, shadowOf(a).getNextStartedActivity());
		}
		// Restores the backend address for the tests that follow.
		Const.HTTP_INTERFACE = server.baseUrl();
	}
}
