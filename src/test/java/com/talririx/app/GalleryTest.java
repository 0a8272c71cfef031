/*
 * Opens picture galleries from the backend and checks the pager, the page counter, the caption
 * with its source, sharing and the comment button. It also checks favourite and like, which need a
 * login and refuse a second like. The last test empties a gallery's picture list in the backend
 * data and still expects sharing to work, with the gallery's page link in place of a picture. open
 * waits until the pager has its adapter.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.talririx.app.fragment.ui.CommentActivity;
import com.talririx.app.fragment.ui.ImageInfoActivity;
import com.talririx.app.fragment.ui.LoginActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A gallery (ImageInfoActivity): pictures in a pager, counter, caption, source; favourite, like, share. */
public class GalleryTest extends AppTest {

	private ImageInfoActivity open(String id) throws Exception {
		final ImageInfoActivity a = Robolectric.buildActivity(ImageInfoActivity.class,
				new Intent().putExtra("ImageAid", id)).setup().get();
		// The pager gets its adapter once the pictures have loaded, so this marks the page as
		// ready.
		waitFor("pictures", () -> ((ViewPager) a.findViewById(R.id.pager)).getAdapter() != null);
		return a;
	}

	private static String text(ImageInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void picturesPageWithCounterCaptionAndSource() throws Exception {
		ImageInfoActivity a = open("2001");
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("1", text(a, R.id.text_cur_page));
		assertEquals("/3", text(a, R.id.text_total_page));
		assertEquals("图集：运河夜景", text(a, R.id.text_come_from));
		// The day and the time in the source line are matched as any digits; only the month and
		// the paper are fixed.
		assertTrue(text(a, R.id.image_title), text(a, R.id.image_title).matches("运河大桥 \\(来源：宝应日报 2024-06-0\\d \\d\\d:\\d\\d\\)"));

		// Moving the pager updates the counter and the caption at once, without running the
		// looper.
		pager.setCurrentItem(1);
		assertEquals("2", text(a, R.id.text_cur_page));
		assertTrue(text(a, R.id.image_title).startsWith("古镇灯笼 (来源：宝应日报 "));

		// share hands the gallery's title and the picture on show to the system's share sheet
		a.findViewById(R.id.send).performClick();
		// The started activity is a chooser; the share intent itself sits in its EXTRA_INTENT.
		Intent share = started(a).getParcelableExtra(Intent.EXTRA_INTENT);
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The text starts with the gallery title and ends with the URL of the picture on show.
		assertTrue(text, text.startsWith("图集：运河夜景") && text.endsWith("/img/purple.png"));

		a.findViewById(R.id.right_btn).performClick();
		Intent comments = started(a);
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("2001", comments.getStringExtra("id"));
	}

	@Test
	public void favouriteAndLikeAskForLoginThenAnswer() throws Exception {
		final ImageInfoActivity a = open("2002");
		a.findViewById(R.id.collect).performClick();
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());

		login("张三", "123456");
		a.findViewById(R.id.collect).performClick();
		waitFor("favourite", () -> "收藏成功".equals(toast()));
		a.findViewById(R.id.zan).performClick();
		waitFor("like", () -> "点赞成功".equals(toast()));
		a.findViewById(R.id.zan).performClick();
		// A second like from the same user is refused.
		waitFor("second like", () -> "您已经赞过了".equals(toast()));
	}

	@Test
	public void aGalleryWithNoPicturesStillShares() throws Exception {
		for (JsonElement it : server.data.getAsJsonArray("items")) {
			if (it.getAsJsonObject().get("id").getAsString().equals("2001")) {
				// Replaces gallery 2001's files with an empty array before the screen asks for the
				// gallery.
				it.getAsJsonObject().add("files", new JsonArray());
			}
		}
		final ImageInfoActivity a = Robolectric.buildActivity(ImageInfoActivity.class,
				new Intent().putExtra("ImageAid", "2001")).setup().get();
		waitFor("the load", () -> a.findViewById(R.id.content_lay).getVisibility() == android.view.View.VISIBLE);
		a.findViewById(R.id.send).performClick();
		String text = ((Intent) started(a).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// With no picture to share, the text ends with the gallery's page link instead.
		assertTrue(text, text.startsWith("图集：运河夜景") && text.endsWith("2001.shtml"));
	}
}
