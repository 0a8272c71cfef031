/*
 * Opens the all-media screen inside the main activity and checks each of its buttons. The two web
 * entries must start the web view screen with a fixed url. The three others must open the media
 * detail screen with that entry's title and with only that entry's panel shown.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talririx.app.fragment.AllMediaFragment;
import com.talririx.app.fragment.ui.MediaDetailActivity;
import com.talririx.app.fragment.ui.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AllMediaTest extends AppTest {

	@Test
	public void webEntriesOpenPagesAndOthersTheirMediaPanel() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AllMediaFragment media = new AllMediaFragment();
		main.switchContent(media, "全媒体");
		// Runs the main looper so the fragment transaction has built the view before its buttons
		// are looked up.
		shadowOf(Looper.getMainLooper()).idle();

		int[] web = { R.id.btnReport, R.id.btnWeb };
		String[] urls = { "http://epaper.example/?appkey=1", "http://www.news.example" };
		for (int i = 0; i < web.length; i++) {
			media.getView().findViewById(web[i]).performClick();
			Intent next = started(main);
			assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(urls[i], next.getStringExtra("url"));
		}

		int[] buttons = { R.id.btnWeixin, R.id.btnHand, R.id.btnPhone };
		String[] titles = { "启东日报官方微信", "移动启东", "移动手机报" };
		int[] panels = { R.id.layWeixin, R.id.layApp, R.id.layPhone };
		for (int i = 0; i < buttons.length; i++) {
			media.getView().findViewById(buttons[i]).performClick();
			// started consumes the intent, so each pass sees only the activity its own click
			// started.
			MediaDetailActivity detail = launch(started(main));
			assertEquals(titles[i], ((TextView) detail.findViewById(R.id.title)).getText().toString());
			for (int panel : panels) {
				// Every panel is checked on each pass: the chosen one must be visible and the
				// other two gone, not just hidden.
				assertEquals(panel == panels[i] ? View.VISIBLE : View.GONE,
						detail.findViewById(panel).getVisibility());
			}
		}
	}
}
