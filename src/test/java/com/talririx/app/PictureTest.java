/*
 * Checks the gallery lists in MainActivity's content area: paging, pull to refresh, the row tap
 * into ImageInfoActivity, and how the network type changes the first load. menu() builds a fresh
 * activity, waits for the left menu's nine rows and taps an entry. content() idles the main looper
 * and finds list_view in the fragment now shown in R.id.content. The list carries a refresh header
 * at position 0 and a load-more footer, so rows() subtracts two and row(i) reads adapter position
 * i + 1.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.talririx.app.fragment.ImageFragment;
import com.talririx.app.fragment.ui.ImageInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The gallery lists (PictureFragment from the left menu, ImageFragment when a caller shows it). */
public class PictureTest extends AppTest {

	/**
	 * Controller for the current MainActivity, kept so a test can drive its lifecycle, as the
	 * return from settings does.
	 */
	private ActivityController<MainActivity> main;

	/** Opens the left menu's entry pos on a started MainActivity; the list shown in the content. */
	private ListView menu(int pos) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		final ListView items = (ListView) main.get().findViewById(android.R.id.list);
		waitFor("menu", () -> items.getCount() == 9);
		items.performItemClick(null, pos, pos);
		return content();
	}

	private ListView content() {
		shadowOf(Looper.getMainLooper()).idle();
		Fragment f = main.get().getSupportFragmentManager().findFragmentById(R.id.content);
		return (ListView) f.getView().findViewById(R.id.list_view);
	}

	/** Rows other than the refresh header and the load-more footer. */
	private static int rows(ListView list) {
		// Two positions belong to the header and the footer; for example, a count of 4 means two
		// galleries.
		return list.getCount() - 2;
	}

	private static String row(ListView list, int i) {
		return texts(list.getAdapter().getView(i + 1, null, list));
	}

	@Test
	public void galleriesPageRefreshAndOpenTheGallery() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		// Entry 2 of the left menu is the picture list.
		final ListView list = menu(2);
		waitFor("galleries", () -> rows(list) == 2);
		assertEquals("图集：运河夜景", row(list, 0));
		assertEquals("图集：荷花盛开", row(list, 1));

		// load-more asks for page 2, past the end: the footer and a message say so and no row repeats
		final TextView label = (TextView) footer(list).findViewById(R.id.pull_to_refresh_text);
		footer(list).performClick();
		waitFor("last page", () -> label.getText().toString().equals(main.get().getString(R.string.pull_to_refresh_tap_done)));
		assertEquals("已经加载完了,没有了哦!", toast());
		assertEquals(2, rows(list));

		pull(list);
		// Right after the pull the refreshing label shows; the wait ends when it is gone, and the
		// same two rows remain.
		assertTrue(texts(list).contains(main.get().getString(R.string.pull_to_refresh_refreshing_label)));
		waitFor("refreshed", () -> !texts(list).contains(main.get().getString(R.string.pull_to_refresh_refreshing_label)));
		assertEquals(2, rows(list));

		// Position 2 is the second gallery because position 0 is the header, so its aid 2002 is
		// passed as ImageAid.
		list.performItemClick(null, 2, 2);
		Intent next = started(main.get());
		assertEquals(ImageInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2002", next.getStringExtra("ImageAid"));
	}

	@Test
	public void mobileNetworkWarnsOfTraffic() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		final ListView list = menu(2);
		waitFor("galleries", () -> rows(list) == 2);
		// On a mobile network the galleries still load, and a traffic warning toast is shown.
		assertEquals("当前是非wifi环境下,请注意您的流量使用!", toast());
	}

	@Test
	public void noNetworkOffersSettingsThenLoadsOnReturn() throws Exception {
		network(-1);
		// With no network and a backend path that answers nothing, the first load offers the
		// wireless settings and ends with no rows.
		Const.HTTP_INTERFACE = server.host() + "/down/";
		final ListView list = menu(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络连接不可用,是否进行设置?", shadowOf(dialog).getMessage().toString());
		// The positive button starts ACTION_WIRELESS_SETTINGS.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS,
				shadowOf(main.get()).getNextStartedActivity().getAction());
		waitFor("the failed load", () -> !texts(list).contains(main.get().getString(R.string.pull_to_refresh_refreshing_label)));
		assertEquals(0, rows(list));

		// back from the settings with a working network: the first load runs again
		network(ConnectivityManager.TYPE_WIFI);
		Const.HTTP_INTERFACE = server.baseUrl();
		// Pausing, stopping, restarting and resuming stands for the return from settings. The list
		// is looked up anew through content() afterwards.
		main.pause().stop().restart().start().resume();
		waitFor("galleries", () -> rows(content()) == 2);
	}

	@Test
	public void imageFragmentShownByACallerListsItsColumn() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// ImageFragment is shown directly with a title, without going through the menu.
		main.get().switchContent(new ImageFragment(), "图集");
		final ListView list = content();
		waitFor("galleries", () -> rows(list) == 2);
		// Position 1 is the first gallery row, aid 2001.
		list.performItemClick(null, 1, 1);
		assertEquals("2001", started(main.get()).getStringExtra("ImageAid"));
		// a refresh that comes back empty, then load-more: page 1 is asked once more and no row repeats
		server.data.getAsJsonObject("modules").remove("167");
		pull(list);
		waitFor("refreshed", () -> !texts(list).contains(main.get().getString(R.string.pull_to_refresh_refreshing_label)));
		server.data.getAsJsonObject("modules").addProperty("167", "image");
		footer(list).performClick();
		waitFor("last page", () -> texts(footer(list)).equals(main.get().getString(R.string.pull_to_refresh_tap_done)));
		assertEquals(2, rows(list));
	}
}
