/*
 * Drives HomeFragment inside MainActivity. start builds the activity and finds the feed ListView,
 * storing them in controller, main and list, so every other helper needs start to have run first.
 * rows strips the header views and the trailing footer to leave the Converge items. position maps
 * an infoid back to an adapter position, and drawn renders that row to its texts. Some tests set
 * the private pageSize by reflection, or point Const.HTTP_INTERFACE at an address that fails and
 * later restore it to server.baseUrl().
 */
package com.talririx.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.talririx.app.AppTest;
import com.talririx.app.Const;
import com.talririx.app.MainActivity;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.Converge;
import com.talririx.app.fragment.ui.ImageInfoActivity;
import com.talririx.app.fragment.ui.NewsArticleActivity;
import com.talririx.app.fragment.ui.RegDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeFragmentTest extends AppTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private ListView list;

	/** Starts the main screen, whose content is the home feed. */
	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		list = (ListView) main.findViewById(R.id.list_view);
	}

	private void open() throws Exception {
		start();
		waitFor("the home feed", () -> rows().size() > 0);
	}

	/** The feed's rows: the headers (pull header, slider card when there are adverts) are not rows, the last is the footer. */
	private List<Converge> rows() {
		List<Converge> rows = new ArrayList<Converge>();
		// The loop starts after the headers and stops before the last item, which is the footer.
		// For example, with 2 headers and 18 adapter items, positions 2 to 16 give 15 rows.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - 1; i++) {
			rows.add((Converge) list.getAdapter().getItem(i));
		}
		return rows;
	}

	private int position(String infoid) {
		List<Converge> rows = rows();
		for (int i = 0; i < rows.size(); i++) {
			if (infoid.equals(rows.get(i).getInfoid())) {
				// The header count is added back so the result can be passed directly to getView
				// and performItemClick.
				return i + list.getHeaderViewsCount();
			}
		}
		// An unknown infoid fails the test with a message naming it, instead of returning a
		// position that points at the wrong row.
		throw new AssertionError("no row " + infoid);
	}

	private String drawn(String infoid) {
		// Passing a null convertView makes the adapter build a fresh row view.
		return texts(list.getAdapter().getView(position(infoid), null, list));
	}

	private String footerText() {
		return ((TextView) footer(list).findViewById(R.id.pull_to_refresh_text)).getText().toString();
	}

	/** Waits until the app's tasks started so far have run their background part (they run one at a time). */
	private static void afterTasks() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks in the order they were submitted, so this Runnable counts
		// down only after the earlier tasks have finished. If that takes more than 10 seconds,
		// await returns false and the assertion fails.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void feedShowsSliderHeadlinesAndRowsUnderDates() throws Exception {
		open();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.image_slide_page)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.iv_screen_tag)).getChildCount());
		assertEquals("宝应县运河文化公园正式开园", ((TextView) main.findViewById(R.id.tvSlideTitle)).getText().toString());
		((ViewPager) main.findViewById(R.id.image_slide_page)).setCurrentItem(1);
		assertEquals("图集：运河夜景", ((TextView) main.findViewById(R.id.tvSlideTitle)).getText().toString());
		waitFor("the headlines", () -> ((TextView) main.findViewById(R.id.tvScroll)).getText().length() > 0);
		assertEquals("宝应县运河文化公园正式开园", ((TextView) main.findViewById(R.id.tvScroll)).getText().toString());

		List<Converge> rows = rows();
		assertEquals("time", rows.get(0).getType());
		int dates = 0;
		for (Converge c : rows) {
			dates += c.getType().equals("time") ? 1 : 0;
		}
		// The feed holds 15 rows, 3 of which are date rows, and the first row is always a date.
		assertEquals(3, dates);
		assertEquals(15, rows.size());
		assertTrue(drawn("1002").startsWith("县城新增三条公交线路  新线路连接城区与各乡镇。  宝应电视台  12"));
		assertTrue(drawn("1001").startsWith("宝应县运河文化公园正式开园  公园沿大运河而建"));
		assertTrue(drawn("9001").startsWith("活动：荷藕节志愿者招募"));
		assertTrue(drawn("2001").startsWith("图集：运河夜景  宝应日报  50"));
		assertTrue(drawn("1101").startsWith("专题  千年运河 宝应记忆"));
		assertTrue(drawn("3001").startsWith("视频  运河文化公园航拍"));
	}

	@Test
	public void tapOpensArticleGalleryVideoOrActivityByType() throws Exception {
		open();
		String[][] cases = { { "1001", NewsArticleActivity.class.getName(), "aid" },
				{ "1101", NewsArticleActivity.class.getName(), "aid" },
				{ "2001", ImageInfoActivity.class.getName(), "ImageAid" },
				{ "9001", RegDetailActivity.class.getName(), "activityId" } };
		for (String[] c : cases) {
			// Each case gives an infoid, the activity class its tap must start, and the extra key
			// that must carry that infoid.
			int p = position(c[0]);
			list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(c[1], next.getComponent().getClassName());
			assertEquals(c[0], next.getStringExtra(c[2]));
		}
		int p = position("3001");
		list.performItemClick(null, p, p);
		// A video row opens no app screen. It starts an ACTION_VIEW intent whose type is video/mp4
		// and whose data is the media file's address on the test server.
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/mp4", video.getType());
		assertEquals(server.host() + "/media/v3001.mp4", video.getData().toString());
		// a date row opens nothing
		list.performItemClick(null, 2, 2);
		// Position 2 is a date row, so nothing is started and getNextStartedActivity returns null.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void withoutAdvertsATapOpensTheRowTapped() throws Exception {
		server.data.add("homeadvert", new JsonArray());
		open();
		// With an empty homeadvert array the slider card is not added, leaving a single header.
		// Positions shift by one, and the tap must still reach row 1001.
		assertEquals(1, list.getHeaderViewsCount());
		int p = position("1001");
		list.performItemClick(null, p, p);
		assertEquals("1001", shadowOf(main).getNextStartedActivity().getStringExtra("aid"));
	}

	/** Opens the home feed with one day a page. */
	private HomeFragment openOneDayAPage() throws Exception {
		open();
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		// Reflection sets the private pageSize on the live fragment. It only affects loads that
		// begin after this point, which is why the test then pulls to reload.
		java.lang.reflect.Field f = HomeFragment.class.getDeclaredField("pageSize");
		f.setAccessible(true);
		f.setInt(home, 1);
		return home;
	}

	@Test
	public void pullReloadsPageOneAndLoadMoreAppendsUntilTheFooterSaysDone() throws Exception {
		openOneDayAPage();
		pull(list);
		// With one day per page, pages hold 6, then 12, then 15 rows in total.
		waitFor("page 1 of one day", () -> rows().size() == 6);
		footer(list).performClick();
		waitFor("page 2", () -> rows().size() == 12);
		assertEquals(main.getString(R.string.pull_to_refresh_tap_label), footerText());
		footer(list).performClick();
		waitFor("page 3", () -> rows().size() == 15);
		footer(list).performClick();
		// The fourth tap asks for a page past the end. The footer switches to the done label and a
		// toast says everything is loaded, while the rows stay at 15.
		waitFor("the end", () -> footerText().equals(main.getString(R.string.pull_to_refresh_tap_done)));
		assertEquals("已经加载完了,没有了哦!", toast());
		assertEquals(15, rows().size());
		// the footer then asks for nothing more
		footer(list).performClick();
		assertEquals(main.getString(R.string.pull_to_refresh_tap_done), footerText());
		// until a pull starts again from page 1
		pull(list);
		waitFor("page 1 again", () -> rows().size() == 6);
		assertEquals(main.getString(R.string.pull_to_refresh_tap_label), footerText());
		footer(list).performClick();
		waitFor("page 2 again", () -> rows().size() == 12);
	}

	@Test
	public void comingBackAfterAFailedLoadLoadsAgain() throws Exception {
		// The /down/ address makes the first load fail. The list header then shows view_pull_label
		// and there are no rows.
		Const.HTTP_INTERFACE = server.host() + "/down/";
		start();
		final View header = list.getAdapter().getView(0, null, list);
		waitFor("the failed load", () -> texts(header).equals(main.getString(R.string.view_pull_label)));
		assertEquals(0, rows().size());
		Const.HTTP_INTERFACE = server.baseUrl();
		// The controller takes the activity through restart to resume. Coming back must retry the
		// load, which now uses the restored address.
		controller.pause().stop().restart().start().resume();
		waitFor("the home feed", () -> rows().size() == 15);
	}

	@Test
	public void aNewsRowDrawnOnAnActivityRowShowsItsOwnTime() throws Exception {
		open();
		View recycled = list.getAdapter().getView(position("9001"), null, list);
		// A news row drawn into the recycled view of an activity row must give the same text as a
		// fresh draw. This catches time fields left over from the recycled view.
		assertEquals(drawn("1001"), texts(list.getAdapter().getView(position("1001"), recycled, list)));
	}

	@Test
	public void slidesSwipedWhileARefreshBringsFewerAdvertsThenShowTheNewOnes() throws Exception {
		open();
		ViewPager pager = (ViewPager) main.findViewById(R.id.image_slide_page);
		TextView title = (TextView) main.findViewById(R.id.tvSlideTitle);
		// The second advert is removed before the refresh, so the reply carries one slide while
		// the pager still shows two.
		server.data.getAsJsonArray("homeadvert").remove(1);
		// as a pull does: the list may stand a pixel below its top here, where a pull gesture starts nothing
		((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).onRefresh();
		afterTasks(); // the refresh has its reply, the screen has not shown it yet
		// The reply has arrived but is not yet shown. Swiping to slide 1 shows the old second
		// title; once the pager shrinks to one page, the title returns to the first advert.
		pager.setCurrentItem(1);
		assertEquals("图集：运河夜景", title.getText().toString());
		waitFor("one slide", () -> pager.getAdapter().getCount() == 1);
		assertEquals("宝应县运河文化公园正式开园", title.getText().toString());
	}

	@Test
	public void aLoadMoreWhoseReplyIsNoJsonAddsNothingAndTheNextTapLoadsThatPage() throws Exception {
		// refreshed as a pull does, without a gesture whose scroll could start a load-more of its own
		openOneDayAPage().onRefresh();
		waitFor("page 1 of one day", () -> rows().size() == 6);
		footer(list).performClick();
		waitFor("page 2", () -> rows().size() == 12);
		// a page that is no JSON (as a network's sign-in page) makes the client throw
		Const.HTTP_INTERFACE = server.host() + "/push/page.html?";
		footer(list).performClick();
		afterTasks();
		// the failed load ends on screen before the next tap, as it does for a user
		shadowOf(Looper.getMainLooper()).idle();
		Const.HTTP_INTERFACE = server.baseUrl();
		footer(list).performClick();
		// The test waits for at least 15 rows and then asserts exactly 15. A page added twice
		// after the failed load would overshoot and fail here.
		waitFor("page 3", () -> rows().size() >= 15);
		assertEquals(15, rows().size());
	}
}
