/*
 * Checks that four callers each start WebviewActivity with their own title and address: the left
 * menu's ninth row, the city-services grid's thirteenth cell, the all-media weibo button and the
 * login screen's find-password button. showsPage takes the intent the calling activity started and
 * launches it. It then reads the title view and, through Robolectric's WebView shadow, the last
 * URL loaded.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talririx.app.fragment.AllMediaFragment;
import com.talririx.app.fragment.ServerFragment;
import com.talririx.app.fragment.ui.LoginActivity;
import com.talririx.app.fragment.ui.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebviewTest extends AppTest {

	/** Opens the web page the activity started and checks its title and address. */
	private static void showsPage(Activity from, String title, String url) throws Exception {
		WebviewActivity page = launch(started(from));
		assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void eachCallerOpensItsPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView menu = (ListView) main.findViewById(android.R.id.list);
		// The menu rows are filled asynchronously. The test waits for all nine so that position 8
		// exists before clicking it.
		waitFor("the left menu", () -> menu.getCount() == 9);
		menu.performItemClick(null, 8, 8);
		showsPage(main, "宝应日报", "http://epaper.example/?appkey=YOUR_APP_KEY");

		ServerFragment server = new ServerFragment();
		main.switchContent(server, "城市服务");
		// Idling the main looper runs the fragment transaction that switchContent queued. Without
		// it, getView would still be null.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) server.getView().findViewById(R.id.gvLeftMenu);
		grid.performItemClick(null, 12, 12);
		showsPage(main, "话费查询", "http://wap.js.10086.cn");

		AllMediaFragment media = new AllMediaFragment();
		main.switchContent(media, "全媒体");
		shadowOf(Looper.getMainLooper()).idle();
		media.getView().findViewById(R.id.btnWeibo).performClick();
		showsPage(main, "启东日报官方微博", "http://weibo.com/example");

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_findpsd).performClick();
		showsPage(login, "找回密码", "http://city.example/home/?appkey=YOUR_APP_KEY");
	}
}
