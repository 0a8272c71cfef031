/*
 * Drives the article screen against the test server. It covers loading article 1001, the image
 * question on mobile data, back through page history, font size, favourite and like, share,
 * posting a comment, and stopping the timeout timer when the screen is destroyed. start builds the
 * screen from an aid extra. open also selects Wi-Fi first and waits for a title, which every test
 * uses as the sign the article has arrived. html reads the last HTML handed to the WebView, and
 * click clears old toasts so each answer belongs to its own tap.
 */
package com.talririx.app.fragment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talririx.app.AppTest;
import com.talririx.app.HandApplication;
import com.talririx.app.R;

import org.junit.Test;
import java.util.Timer;
import java.util.TimerTask;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class NewsArticleTest extends AppTest {

	/**
	 * Sets no network type, so the caller chooses it before calling, as the mobile test does to
	 * reach the image dialog.
	 */
	private static NewsArticleActivity start(String aid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsArticleActivity.class).putExtra("aid", aid);
		return Robolectric.buildActivity(NewsArticleActivity.class, intent).setup().get();
	}

	/** Opens an article on Wi-Fi and waits until it is shown. */
	private static NewsArticleActivity open(String aid) throws Exception {
		// Chosen before start so the screen sees Wi-Fi when it loads; on mobile it stops at an
		// image question instead.
		network(ConnectivityManager.TYPE_WIFI);
		final NewsArticleActivity a = start(aid);
		// A non-empty title is the only sign, here and below, that the server's article has been
		// applied.
		waitFor("the article", () -> ((TextView) a.findViewById(R.id.article_title)).getText().length() > 0);
		return a;
	}

	private static String html(NewsArticleActivity a) {
		// Only the latest loadDataWithBaseURL call is returned, so a re-render such as a font
		// change replaces what earlier reads saw.
		return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
	}

	private static String click(final NewsArticleActivity a, int id) throws Exception {
		// Clearing first keeps a toast left from an earlier tap from being taken as this tap's
		// answer.
		org.robolectric.shadows.ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor("the server's answer", () -> toast() != null);
		return toast();
	}

	@Test
	public void showsTitleTimeSourceAdvertAndContent() throws Exception {
		NewsArticleActivity a = open("1001");
		assertEquals("宝应县运河文化公园正式开园", ((TextView) a.findViewById(R.id.article_title)).getText().toString());
		// The pattern leaves only the day's last digit and the time open, then expects the source
		// after a single space.
		assertTrue(((TextView) a.findViewById(R.id.text_come_from)).getText().toString().matches("2024-06-0\\d \\d\\d:\\d\\d 宝应日报"));
		assertTrue(html(a).contains("<p>公园全长三公里，设有古运河展示区。</p>"));
		// On Wi-Fi the images are kept, with src pointing at the test server's host.
		assertTrue(html(a).contains("<img src=\"" + server.host() + "/img/orange.png\"/>"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_news_adv).getVisibility());
		a.findViewById(R.id.img_news_adv).performClick();
		Intent ad = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		// The advert opens the push page in a browser through a VIEW intent.
		assertEquals(server.host() + "/push/page.html", ad.getDataString());
	}

	@Test
	public void onMobileWithNoChoiceTheImageDialogAsksAndNotShowingStripsImages() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		final NewsArticleActivity a = start("1001");
		AlertDialog ask = null;
		// Keeps the last shown AlertDialog whose title is 网络提示, the screen's question about images
		// on mobile data.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && "网络提示".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				ask = (AlertDialog) d;
			}
		}
		assertEquals("当前是非WiFi网络模式,当前页会耗费大量流量,是否对图片显示设置?", shadowOf(ask).getMessage().toString());
		// The negative button is the choice not to show images: HandApplication.isOpenImg becomes
		// 1 and the article renders with its paragraphs but every <img> removed.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("the article", () -> ((TextView) a.findViewById(R.id.article_title)).getText().length() > 0);
		assertEquals(1, HandApplication.isOpenImg);
		assertTrue(html(a).contains("<p>公园全长三公里，设有古运河展示区。</p>"));
		assertFalse(html(a).contains("<img"));
	}

	@Test
	public void backWalksThePageHistoryFirst() throws Exception {
		NewsArticleActivity a = open("1001");
		WebView wv = (WebView) a.findViewById(R.id.webView1);
		// Two pushed entries give the WebView one step back: the first back press returns to
		// page.html and keeps the screen open, and the second, with no history left, finishes it.
		shadowOf(wv).pushEntryToHistory(server.host() + "/push/page.html");
		shadowOf(wv).pushEntryToHistory(server.host() + "/push/page.html?2");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(a.isFinishing());
		assertEquals(server.host() + "/push/page.html", wv.getUrl());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void fontPopupRerendersTheArticleInTheChosenSize() throws Exception {
		NewsArticleActivity a = open("1001");
		// The article renders at 20px by default; the big button re-renders it at 22px and closes
		// the popup, and the content is unchanged.
		assertTrue(html(a).contains("font-size:20px"));
		a.findViewById(R.id.linear_font).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.screens_font_big).performClick();
		assertFalse(pop.isShowing());
		assertTrue(html(a).contains("font-size:22px"));
		assertTrue(html(a).contains("<p>公园全长三公里，设有古运河展示区。</p>"));
	}

	@Test
	public void favouriteAndLikeNeedLoginAndShowTheServersAnswer() throws Exception {
		NewsArticleActivity a = open("1001");
		// Signed out, the tap opens LoginActivity and sends nothing. After login, a second tap of
		// each button gets the server's already-done answer, so the server keeps that state
		// between taps.
		a.findViewById(R.id.linear_collect).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login("张三", "123456");
		assertEquals("收藏成功", click(a, R.id.linear_collect));
		assertEquals("您已经收藏过了", click(a, R.id.linear_collect));
		assertEquals("点赞成功", click(a, R.id.linear_favourite));
		assertEquals("您已经赞过了", click(a, R.id.linear_favourite));
	}

	@Test
	public void shareSendsTitleLinkAndFirstImageToTheShareSheet() throws Exception {
		NewsArticleActivity a = open("1001");
		a.findViewById(R.id.linear_share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share text is the title, the article's public link and the first image's address,
		// separated by single spaces.
		assertEquals("宝应县运河文化公园正式开园 http://demo.city.backend.example/api/public/1001.shtml "
				+ server.host() + "/img/orange.png", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void postedCommentShowsOnTheCommentsScreen() throws Exception {
		NewsArticleActivity a = open("1001");
		EditText box = (EditText) a.findViewById(R.id.edt_comment);
		box.setText("好文章");
		a.findViewById(R.id.btn_send).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login("张三", "123456");
		// Text of spaces only counts as empty and is refused with a toast.
		box.setText("  ");
		assertEquals("发送内容不可为空!", click(a, R.id.btn_send));
		box.setText("好文章");
		assertEquals("评论成功", click(a, R.id.btn_send));
		// The box is cleared only after the server accepts the comment.
		assertEquals("", box.getText().toString());
		a.findViewById(R.id.right_btn).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		// The comments screen is opened for the article's id, under the key "id" rather than
		// "aid".
		assertEquals("1001", open.getStringExtra("id"));
		final CommentActivity comments = launch(open);
		// The new comment is listed before the one already on the article.
		waitFor("the comments", () -> CommentTest.contents(comments).equals("好文章|周末带孩子去逛逛。"));
	}

	@Test
	public void leavingBeforeThePageHasLoadedEndsItsTimeoutWatch() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		ActivityController<NewsArticleActivity> c = Robolectric.buildActivity(NewsArticleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewsArticleActivity.class).putExtra("aid", "1001")).setup();
		final NewsArticleActivity a = c.get();
		waitFor("the article", () -> ((TextView) a.findViewById(R.id.article_title)).getText().length() > 0);
		WebView wv = (WebView) a.findViewById(R.id.webView1);
		// Starts a page load by hand so the screen's timeout watch is running when the screen is
		// destroyed.
		shadowOf(wv).getWebViewClient().onPageStarted(wv, "about:blank", null);
		c.pause().stop().destroy();
		// java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
		// reaching fail means destroy left it running.
		java.lang.reflect.Field f = NewsArticleActivity.class.getDeclaredField("timer");
		f.setAccessible(true);
		try {
			((Timer) f.get(a)).schedule(new TimerTask() {
				public void run() {
				}
			}, 60000);
			fail("the timeout watch still runs after the screen is gone");
		} catch (IllegalStateException cancelled) {
		}
	}
}
