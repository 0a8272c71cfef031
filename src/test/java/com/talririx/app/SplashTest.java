/*
 * Covers each startup path of the splash screen against the test backend: an update with and
 * without a change log, an ad then the main screen, no ad, no network, an unreadable version
 * answer, and leaving the ad early. Every test sets its server state, network or interface address
 * before building SplashActivity, because the startup checks run during setup. The update check
 * answers asynchronously, so updateDialog waits for the dialog instead of reading it at once.
 * Started screens are read through started, and the process kill through ShadowProcess.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.talririx.app.fragment.ui.AdvActivity;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class SplashTest extends AppTest {

	/** A newer version on the server shows its log; confirming opens the download address and ends the app. */
	@Test
	public void newerVersionOpensTheDownload() throws Exception {
		// Version 2 is what the backend reports, and per the test's description it counts as newer
		// than the app.
		server.version = 2;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The dialog is shown only after the asynchronous check returns, so it is awaited first.
		Button ok = updateDialog().getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1. 新增投票与活动报名\n2. 修复已知问题",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.VISIBLE, ok.getVisibility());
		ok.performClick();
		Intent browser = started(splash);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The download address is the backend host followed by a fixed path to the apk.
		assertEquals(server.host() + "/app/talririx.apk", browser.getDataString());
		// Confirming both opens the browser and kills the app's own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** A new version without a log asks in the default words; the dialog's other button goes on to the ad. */
	@Test
	public void laterGoesOnToTheAd() throws Exception {
		server.version = 2;
		// With "log" removed from the version object, the dialog falls back to its default
		// message.
		server.data.getAsJsonObject("version").remove("log");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Button later = updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("软件有新版本了，点击确定进行升级",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.VISIBLE, later.getVisibility());
		later.performClick();
		assertEquals(AdvActivity.class.getName(), started(splash).getComponent().getClassName());
		// Choosing later leaves the process running.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** A current app asks nothing; one of the ads shows, then the main screen. */
	@Test
	public void currentAppShowsAnAdThenMain() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = started(splash);
		// A null latest dialog shows that no update prompt was raised at any point in this test.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(AdvActivity.class.getName(), next.getComponent().getClassName());
		final String url = next.getStringExtra("imgUrl");
		// Either ad may be chosen, so both addresses are accepted, and the url is passed as the
		// failure message.
		assertTrue(url, url.equals(server.host() + "/img/orange.png") || url.equals(server.host() + "/img/purple.png"));
		AdvActivity adv = launch(next);
		final ImageView img = (ImageView) adv.findViewById(R.id.imgAdv);
		// The shown drawable must be the very bitmap the image loader cached for this url, so a
		// placeholder image cannot pass.
		waitFor("the ad's image", () -> img.getDrawable() instanceof BitmapDrawable && MemoryCacheUtil
				.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache())
				.contains(((BitmapDrawable) img.getDrawable()).getBitmap()));
		assertEquals(MainActivity.class.getName(), started(adv).getComponent().getClassName());
		// the ad's timer thread starts the main screen, then finishes the ad
		waitFor("the ad to close", adv::isFinishing);
	}

	/** With no ad on the server the splash goes straight to the main screen. */
	@Test
	public void noAdGoesToMain() throws Exception {
		// Replacing "open" with an empty array leaves the backend without any ad.
		server.data.add("open", new JsonArray());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
	}

	/** With no network the splash toasts, then opens the main screen when its animation ends. */
	@Test
	public void offlineToastsThenMain() throws Exception {
		// Per the test's description, the -1 type is the offline case.
		network(-1);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The 3500 ms advance lets the splash animation end, and both the toast and the main
		// screen come only after that.
		advance(3500);
		assertEquals("您的网络不通！", toast());
		assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** A version answer that is no JSON (a web page) goes on as for a current app. */
	@Test
	public void unreadableVersionAnswerGoesOn() throws Exception {
		// Pointing the interface at a web page makes the version answer HTML, which the splash
		// treats like a current app.
		Const.HTTP_INTERFACE = server.host() + "/push/page.html?";
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
	}

	/** Leaving the ad before its four seconds ends its timer, and nothing is opened. */
	@Test
	public void leavingTheAdEarlyOpensNothing() throws Exception {
		// A snapshot is taken before setup so the ad's timer can be told apart as the one new
		// thread named "Timer-", the default name of a java.util.Timer thread.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<AdvActivity> adv = Robolectric.buildActivity(AdvActivity.class, new Intent()
				.putExtra("imgUrl", server.host() + "/img/orange.png")).setup();
		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
		// Takes the ad through its whole teardown before its timer would fire.
		adv.pause().stop().destroy();
		waitFor("the timer to end", () -> !timer.isAlive());
		// peek is used so the check does not consume a started intent, and finding none means the
		// timer opened nothing.
		assertNull(shadowOf(adv.get()).peekNextStartedActivity());
	}

	/**
	 * Waits until any dialog exists, then returns the newest one, which the callers take to be the
	 * update prompt.
	 */
	private static AlertDialog updateDialog() throws Exception {
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
