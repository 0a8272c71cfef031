/*
 * The first test opens the video list from left-menu entry 3 on a mobile connection. It checks the
 * non-wifi warning toast, that a tapped row is handed to the system player as an mp4, and that
 * load-more past the last page shows the done label and the end toast. The second test leaves the
 * list while its load-more is still running, then checks that the done label still arrives but no
 * toast does.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.talririx.app.fragment.VideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The video list (VideoFragment); a tap hands the video's link to the system player. */
public class VideoTest extends AppTest {

	@Test
	public void videosPlayInTheSystemPlayer() throws Exception {
		// The connection type is set before MainActivity is built, since the warning toast comes
		// with the list's load.
		network(ConnectivityManager.TYPE_MOBILE);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final ListView menu = (ListView) main.get().findViewById(android.R.id.list);
		waitFor("menu", () -> menu.getCount() == 9);
		menu.performItemClick(null, 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) main.get().getSupportFragmentManager().findFragmentById(R.id.content)
				.getView().findViewById(R.id.list_view);
		// The list counts 4 rows once the videos have loaded.
		waitFor("videos", () -> list.getCount() == 4);
		assertEquals("当前是非wifi环境下,请注意您的流量使用!", toast());

		// Position 2 is the video whose file is v3002.mp4.
		list.performItemClick(null, 2, 2);
		Intent play = started(main.get());
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertEquals(server.host() + "/media/v3002.mp4", play.getDataString());

		// load-more past the end
		footer(list).performClick();
		waitFor("last page", () -> texts(footer(list)).equals(main.get().getString(R.string.pull_to_refresh_tap_done)));
		assertEquals("已经加载完了,没有了哦!", toast());
	}

	@Test
	public void loadMoreEndingAfterTheListIsLeftShowsNoMessage() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment videos = new VideoFragment();
		main.switchContent(videos, "视频");
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) videos.getView().findViewById(R.id.list_view);
		waitFor("videos", () -> list.getCount() == 4);
		footer(list).performClick();
		// A plain Fragment replaces the video list, and running the transaction at once makes sure
		// the list is gone before load-more returns.
		main.switchContent(new Fragment(), "");
		main.getSupportFragmentManager().executePendingTransactions();
		waitFor("last page", () -> texts(footer(list)).equals(main.getString(R.string.pull_to_refresh_tap_done)));
		// No toast at all is shown, because the list was already left when the load ended.
		assertNull(toast());
	}
}
