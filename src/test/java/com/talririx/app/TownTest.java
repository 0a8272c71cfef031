/*
 * Covers the town and bureau screens. grid idles the main looper, waits for the content fragment's
 * two entries, checks its map, its dot count and its second name, then taps an entry and returns
 * the TownDetailActivity intent. town builds that activity and waits for its list, and tap clicks
 * a row and returns what the row's activity started. The tests cover rows that open articles,
 * galleries, sign-ups and videos; a column head that opens nothing; the per-column "more" screen;
 * a bureau screen replaced during its load; and a town screen restarted while its load is held
 * back.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talririx.app.fragment.BureauFragment;
import com.talririx.app.fragment.ui.ImageInfoActivity;
import com.talririx.app.fragment.ui.NewsArticleActivity;
import com.talririx.app.fragment.ui.RegDetailActivity;
import com.talririx.app.fragment.ui.TownDetailActivity;
import com.talririx.app.fragment.ui.TownMoreNewsActivity;

import org.junit.Test;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Towns (TownFragment, TownDetailActivity, TownMoreNewsActivity) and bureaus (BureauFragment). */
public class TownTest extends AppTest {

	/** The grid of the fragment shown in a started MainActivity, once loaded; a tap on row pos opens a town. */
	private static Intent grid(MainActivity main, int pos, int dots) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		final View view = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		final GridView grid = (GridView) view.findViewById(R.id.town_list);
		waitFor("towns", () -> grid.getAdapter() != null && grid.getCount() == 2);
		// dots is the number of children of the indicator row, 2 for towns and 1 for bureaus in
		// these tests.
		assertEquals(View.VISIBLE, view.findViewById(R.id.rl_map).getVisibility());
		assertEquals(dots, ((LinearLayout) view.findViewById(R.id.iv_screen_tag)).getChildCount());
		assertEquals("射阳湖镇", texts(grid.getAdapter().getView(1, null, grid)));
		grid.performItemClick(null, pos, pos);
		Intent next = started(main);
		assertEquals(TownDetailActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static ListView town(Intent intent) throws Exception {
		final TownDetailActivity a = Robolectric.buildActivity(TownDetailActivity.class, intent).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listView1);
		waitFor("town", () -> list.getAdapter() != null);
		return list;
	}

	private static Intent tap(ListView list, int pos) throws Exception {
		list.performItemClick(null, pos, pos);
		// The list's context is its TownDetailActivity, so started reads that activity's intents.
		return started((TownDetailActivity) list.getContext());
	}

	@Test
	public void townsOpenWithColumnsArticlesAndMore() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView menu = (ListView) main.findViewById(android.R.id.list);
		waitFor("menu", () -> menu.getCount() == 9);
		menu.performItemClick(null, 6, 6);
		Intent intent = grid(main, 0, 2);
		// Entry 0 of the towns grid is the town with tid 4001.
		assertEquals(4001, intent.getIntExtra("tid", 0));
		// the slider's advert opens its article
		network(ConnectivityManager.TYPE_WIFI);
		View slider = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		((ViewPager) slider.findViewById(R.id.image_slide_page)).getChildAt(0).performClick();
		final NewsArticleActivity article = launch(started(main));
		waitFor("the article", () -> ((TextView) article.findViewById(R.id.article_title)).getText().length() > 0);
		assertEquals("千年运河 宝应记忆", ((TextView) article.findViewById(R.id.article_title)).getText().toString());

		ListView list = town(intent);
		TownDetailActivity a = (TownDetailActivity) list.getContext();
		assertEquals("氾水镇", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals("千年古镇，运河明珠。", texts(list.getAdapter().getView(0, null, list)));
		// rows: town header, 镇村动态 and its 2 articles, 美丽乡村 and its 2 articles
		assertEquals(7, list.getCount());
		assertEquals("镇村动态  更多", texts(list.getAdapter().getView(1, null, list)));
		assertEquals("千年运河 宝应记忆", texts(list.getAdapter().getView(2, null, list)));
		// Position 2 is the first article of 镇村动态, aid "1101".
		Intent news = tap(list, 2);
		assertEquals(NewsArticleActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("1101", news.getStringExtra("aid"));
		// Position 5 is the first entry of 美丽乡村, which opens as a gallery with ImageAid "2002".
		Intent gallery = tap(list, 5);
		assertEquals(ImageInfoActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("2002", gallery.getStringExtra("ImageAid"));
		// a column's head row opens nothing
		list.performItemClick(null, 4, 4);
		assertNull(shadowOf(a).getNextStartedActivity());

		// "more" on the second column lists that column's articles
		list.getAdapter().getView(4, null, list).findViewById(R.id.button_news_more).performClick();
		Intent more = started(a);
		assertEquals(TownMoreNewsActivity.class.getName(), more.getComponent().getClassName());
		final TownMoreNewsActivity m = launch(more);
		final ListView rows = (ListView) m.findViewById(R.id.list_view);
		waitFor("more news", () -> rows.getCount() == 3);
		assertEquals("图集：荷花盛开", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.item_title)).getText());
		// Position 2 of the more-news list opens the article with aid "1003".
		rows.performItemClick(null, 2, 2);
		assertEquals("1003", started(m).getStringExtra("aid"));
	}

	@Test
	public void townActivityAndVideoRowsOpenByType() throws Exception {
		ListView list = town(new Intent().putExtra("tid", 4002).putExtra("title", "射阳湖镇"));
		// In town 4002, row 2 is a sign-up that opens RegDetailActivity with activityId "9002".
		Intent reg = tap(list, 2);
		assertEquals(RegDetailActivity.class.getName(), reg.getComponent().getClassName());
		assertEquals("9002", reg.getStringExtra("activityId"));
		// Row 3 is a video, handed to the system player as an mp4 view intent.
		Intent play = tap(list, 3);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertEquals(server.host() + "/media/v3002.mp4", play.getDataString());
	}

	@Test
	public void bureausShownByACallerOpenTheirTown() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// bureaus left before their grid came: that load ends without touching the gone screen
		main.switchContent(new BureauFragment(), "局委办");
		// Running the pending transaction makes the first bureau screen go away before the second
		// is shown.
		main.getSupportFragmentManager().executePendingTransactions();
		Fragment bureaus = new BureauFragment();
		main.switchContent(bureaus, "局委办");
		// The bureau grid shows one dot, and its entry at position 1 is tid 4002.
		assertEquals(4002, grid(main, 1, 1).getIntExtra("tid", 0));
	}

	@Test
	public void aTownLeftAndReopenedWhileLoadingShowsItsHeaderOnce() throws Exception {
		// tasks run one after another: the first holds the town's load until the screen is back
		final CountDownLatch hold = new CountDownLatch(1);
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {
				try {
					// The 10-second limit keeps the queue from blocking forever if the release
					// never comes.
					hold.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				return null;
			}
		}.execute();
		ActivityController<TownDetailActivity> town = Robolectric.buildActivity(TownDetailActivity.class,
				new Intent().putExtra("tid", 4002).putExtra("title", "射阳湖镇")).setup();
		// The screen stops and restarts while its load is still queued behind the held task.
		town.pause().stop().restart().resume();
		hold.countDown();
		// An array is used so the anonymous task can set a flag that the lambda reads.
		final boolean[] done = { false };
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {
				return null;
			}

			// This task was queued last, so its completion means the town's load has finished too.
			protected void onPostExecute(Void v) {
				done[0] = true;
			}
		}.execute();
		waitFor("the loads", () -> done[0]);
		ListView list = (ListView) town.get().findViewById(R.id.listView1);
		// A single header shows the restart did not add the town header a second time.
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals("9002", tap(list, 2).getStringExtra("activityId"));
	}
}
