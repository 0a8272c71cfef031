/*
 * Drives NewsFragment inside MainActivity. start shows the fragment as the left menu does and
 * idles the looper so its view exists; open also waits for article rows. rows lists the ArticleDao
 * infoids as a space-separated string, so each test can compare the whole list at once. Tests
 * switch columns with the tab strip or the more-columns popup grid, set the private pageSize by
 * reflection, or point Const.HTTP_INTERFACE at an address that fails before restoring
 * server.baseUrl().
 */
package com.talririx.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.talririx.app.AppTest;
import com.talririx.app.Const;
import com.talririx.app.MainActivity;
import com.talririx.app.R;
import com.talririx.app.fragment.domain.ArticleDao;
import com.talririx.app.fragment.ui.NewsArticleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class NewsFragmentTest extends AppTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * One fragment per test instance is used. switchContent shows it, and the reflection writes
	 * and onRefresh calls act on the same object.
	 */
	private NewsFragment news = new NewsFragment();

	/** Shows the news screen as the left menu does. */
	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.switchContent(news, "新闻");
		// Idling runs the queued fragment transaction so that the list view can be found.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private void open() throws Exception {
		start();
		waitFor("the news list", () -> rows().length() > 0);
	}

	private ListView list() {
		// In this layout the id mViewPager names the article ListView.
		return (ListView) main.findViewById(R.id.mViewPager);
	}

	/** The infoids of the article rows the list shows, in order. */
	private String rows() {
		ListView l = list();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object item = l.getAdapter().getItem(i);
			if (item instanceof ArticleDao) {
				// Items that are not ArticleDao are skipped, such as the slider card. An empty
				// list gives "".
				out.append(((ArticleDao) item).getInfoid()).append(' ');
			}
		}
		return out.toString().trim();
	}

	private String footerText() {
		return ((TextView) footer(list()).findViewById(R.id.pull_to_refresh_text)).getText().toString();
	}

	@Test
	public void showsColumnTabsSliderAndArticles() throws Exception {
		open();
		assertEquals("本地要闻  社会民生", texts(main.findViewById(R.id.mRadioGroup_content)));
		assertEquals(2, ((ViewPager) main.findViewById(R.id.image_slide_page)).getAdapter().getCount());
		assertEquals("运河文化公园开园", ((TextView) main.findViewById(R.id.tvSlideTitle)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.layPicOne).getVisibility());
		assertEquals("1002 1001 1003 1004", rows());
		// Adapter position 2 holds the first article, 1002, because the items before it are not
		// articles.
		assertEquals("县城新增三条公交线路  新线路连接城区与各乡镇。", texts(list().getAdapter().getView(2, null, list())));
	}

	@Test
	public void switchingColumnByTabOrMoreGridReloadsTheList() throws Exception {
		open();
		((LinearLayout) main.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
		waitFor("column 社会民生", () -> rows().equals("1003 1004"));
		assertEquals(true, ((LinearLayout) main.findViewById(R.id.mRadioGroup_content)).getChildAt(1).isSelected());

		main.findViewById(R.id.button_more_columns).performClick();
		// The more-columns button opens a popup, and Robolectric returns the most recent one.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) pop.getContentView().findViewById(R.id.gvType);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		waitFor("column 本地要闻", () -> rows().equals("1002 1001"));
		// Picking a column in the grid must also close the popup.
		assertEquals(false, pop.isShowing());
	}

	@Test
	public void pullReloadsPageOneAndLoadMoreAppendsUntilTheFooterSaysDone() throws Exception {
		open();
		java.lang.reflect.Field f = NewsFragment.class.getDeclaredField("pageSize");
		f.setAccessible(true);
		// With pageSize 3, a pull reloads page 1 with three articles. Page 2 adds only 1004, and
		// the footer already shows the done label.
		f.setInt(news, 3);
		pull(list());
		waitFor("page 1", () -> rows().equals("1002 1001 1003"));
		footer(list()).performClick();
		waitFor("page 2", () -> rows().equals("1002 1001 1003 1004"));
		assertEquals(main.getString(R.string.pull_to_refresh_tap_done), footerText());

		// another column starts from page 1 with a footer that loads, up to a page past the end
		f.setInt(news, 1);
		((LinearLayout) main.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
		// The second column starts again from page 1 with pageSize 1. Its footer reads the tap
		// label until a tap asks for the page past 1004, which brings the toast and the done
		// label.
		waitFor("column 社会民生", () -> rows().equals("1003"));
		assertEquals(main.getString(R.string.pull_to_refresh_tap_label), footerText());
		footer(list()).performClick();
		waitFor("its page 2", () -> rows().equals("1003 1004"));
		footer(list()).performClick();
		waitFor("the end", () -> "已经加载完了,没有了哦!".equals(toast()));
		assertEquals(main.getString(R.string.pull_to_refresh_tap_done), footerText());
	}

	@Test
	public void tapOpensTheArticle() throws Exception {
		open();
		// Position 3 is the second article, 1001.
		list().performItemClick(null, 3, 3);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsArticleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("aid"));
	}

	@Test
	public void comingBackAfterAFailedLoadLoadsAgain() throws Exception {
		Const.HTTP_INTERFACE = server.host() + "/down/";
		start();
		final View header = list().getAdapter().getView(0, null, list());
		waitFor("the failed load", () -> texts(header).equals(main.getString(R.string.view_pull_label)));
		Const.HTTP_INTERFACE = server.baseUrl();
		controller.pause().stop().restart().start().resume();
		waitFor("the news list", () -> rows().equals("1002 1001 1003 1004"));
	}

	@Test
	public void slidesShowWithoutColumnsAndARefreshWithFewerRebuildsThem() throws Exception {
		// The columns array is emptied and advert 166 is duplicated, so the slider has three pages
		// even though the screen has no column tabs.
		server.data.add("columns", new JsonArray());
		JsonArray adverts = server.data.getAsJsonObject("adverts").getAsJsonArray("166");
		adverts.add(adverts.get(0));
		open();
		ViewPager pager = (ViewPager) main.findViewById(R.id.image_slide_page);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("1002 1001 1003 1004", rows());
		// The pager jumps to the last slide with no animation, and that advert is then removed on
		// the server. The refresh must rebuild the pager at two pages even though the current
		// index is 2.
		pager.setCurrentItem(2, false);
		adverts.remove(2);
		news.onRefresh(); // as a pull on the list below the slides does
		waitFor("two slides", () -> pager.getAdapter().getCount() == 2);
	}

	@Test
	public void aColumnWhoseReplyIsNoJsonShowsNoneOfTheLastOnesArticles() throws Exception {
		open();
		// a page that is no JSON (as a network's sign-in page) makes the client throw
		Const.HTTP_INTERFACE = server.host() + "/push/page.html?";
		((LinearLayout) main.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
		final View header = list().getAdapter().getView(0, null, list());
		waitFor("the failed load", () -> texts(header).equals(main.getString(R.string.view_pull_label)));
		// After the failed load, the rows of the previous column must be gone rather than shown
		// under the new tab.
		assertEquals("", rows());
		Const.HTTP_INTERFACE = server.baseUrl();
		// The first footer tap after the failure loads page 1 of the new column.
		footer(list()).performClick();
		waitFor("its page 1", () -> rows().equals("1003 1004"));
	}
}
