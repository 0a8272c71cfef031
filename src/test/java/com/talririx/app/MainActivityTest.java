/*
 * Drives MainActivity under Robolectric to check the back-key exit dialog, both sides of the
 * sliding menu and the day/night toggle. Every test builds a fresh activity through main(). main()
 * waits until the left list holds nine rows and the right grid eight, so item clicks never reach
 * an empty adapter. After each click that dismisses a dialog or switches content, the main looper
 * is idled so that work posted by the click has run before the assertions. The helpers right(),
 * exitDialog() and title() turn a click or key press into the Intent, dialog or title text that
 * the assertions compare.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talririx.app.fragment.FeelFragment;
import com.talririx.app.fragment.FoodFragment;
import com.talririx.app.fragment.HomeFragment;
import com.talririx.app.fragment.NewsFragment;
import com.talririx.app.fragment.PictureFragment;
import com.talririx.app.fragment.ProjectFragment;
import com.talririx.app.fragment.TownFragment;
import com.talririx.app.fragment.VideoFragment;
import com.talririx.app.fragment.ui.BaoliaoActivity;
import com.talririx.app.fragment.ui.LoginActivity;
import com.talririx.app.fragment.ui.MyCommentActivity;
import com.talririx.app.fragment.ui.MyFavouriteActivity;
import com.talririx.app.fragment.ui.RegActivity;
import com.talririx.app.fragment.ui.SearchActivity;
import com.talririx.app.fragment.ui.VoteActivity;
import com.talririx.app.fragment.ui.WeatherActivity;
import com.talririx.app.fragment.ui.WebviewActivity;
import com.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class MainActivityTest extends AppTest {

	/** Back asks before leaving; cancel stays, confirm ends the app. */
	@Test
	public void backAsksThenExits() throws Exception {
		MainActivity main = main();
		// exitDialog() sends a back key press and returns the dialog it opened. The negative
		// button is checked visible first so the click lands on a shown button.
		Button cancel = exitDialog(main).getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Cancel only dismisses the dialog, so ShadowProcess must not have recorded a kill of this
		// pid.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// A second back press opens a new dialog, whose message is the app name.
		AlertDialog dialog = exitDialog(main);
		assertEquals(main.getString(R.string.app_name), shadowOf(dialog).getMessage().toString());
		Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, ok.getVisibility());
		ok.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming ends the app, which ShadowProcess records for this pid instead of killing the
		// test process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** The title bar's buttons open and close the menus; each left entry switches content and title. */
	@Test
	public void titleButtonsAndLeftEntries() throws Exception {
		MainActivity main = main();
		SlidingMenu sm = main.getSlidingMenu();
		// The left button toggles the primary menu and a second click closes it; the right button
		// does the same for the secondary menu.
		main.findViewById(R.id.left_btn).performClick();
		assertTrue(sm.isMenuShowing() && !sm.isSecondaryMenuShowing());
		main.findViewById(R.id.left_btn).performClick();
		assertFalse(sm.isMenuShowing());
		main.findViewById(R.id.right_btn).performClick();
		assertTrue(sm.isSecondaryMenuShowing());
		main.findViewById(R.id.right_btn).performClick();
		assertFalse(sm.isMenuShowing());

		String[] titles = main.getResources().getStringArray(R.array.nav_drawer_items);
		// Fragment classes in the order of the left list's first eight rows. Row 8 is the paper
		// link, checked after the loop.
		Class<?>[] screens = { HomeFragment.class, NewsFragment.class, PictureFragment.class, VideoFragment.class,
				ProjectFragment.class, FoodFragment.class, TownFragment.class, FeelFragment.class };
		ListView left = (ListView) main.findViewById(android.R.id.list);
		// Runs from row 7 down to row 0, so the loop ends back on HomeFragment. Each pass reopens
		// the menu first, and the pass then asserts that choosing an entry closed it.
		for (int i = screens.length - 1; i >= 0; i--) {
			main.findViewById(R.id.left_btn).performClick();
			// getView builds a real row with no convertView for performItemClick; position and id
			// are both i.
			left.performItemClick(left.getAdapter().getView(i, null, left), i, i);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
			// Row 0 shows the app name as the title instead of its nav_drawer_items label; for
			// example, i = 3 expects titles[3].
			assertEquals(i == 0 ? main.getString(R.string.app_name) : titles[i], title(main));
			assertFalse(sm.isMenuShowing());
		}
		// The ninth row, index 8, switches no fragment: it starts WebviewActivity with a title and
		// url extra.
		left.performItemClick(left.getAdapter().getView(8, null, left), 8, 8);
		Intent paper = started(main);
		assertEquals(WebviewActivity.class.getName(), paper.getComponent().getClassName());
		assertEquals("宝应日报", paper.getStringExtra("title"));
		assertEquals("http://epaper.example/?appkey=YOUR_APP_KEY", paper.getStringExtra("url"));
	}

	/** Each right entry opens its screen; comments and favourites need a user, else login. */
	@Test
	public void rightEntriesOpenTheirScreens() throws Exception {
		MainActivity main = main();
		// Targets for grid rows 0 to 6 while no one is logged in; rows 0 and 1 redirect to
		// LoginActivity.
		Class<?>[] screens = { LoginActivity.class, LoginActivity.class, BaoliaoActivity.class, SearchActivity.class,
				VoteActivity.class, RegActivity.class, WeatherActivity.class };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), right(main, i).getComponent().getClassName());
		}
		// After login the same two rows reach MyCommentActivity and MyFavouriteActivity.
		login("张三", "123456");
		assertEquals(MyCommentActivity.class.getName(), right(main, 0).getComponent().getClassName());
		assertEquals(MyFavouriteActivity.class.getName(), right(main, 1).getComponent().getClassName());
	}

	/** The last right entry switches night and day, both ways; MainActivity applies the stored brightness. */
	@Test
	public void dayNightTogglesBothWaysAndIsApplied() throws Exception {
		MainActivity main = main();
		GridView grid = (GridView) main.findViewById(R.id.gvLeftMenu);
		// Grid row 7 starts with the night-mode label and the moon icon.
		assertToggle(main, grid, "夜间模式", R.drawable.right_moon);

		// The click passes a null view; only position 7 matters here.
		grid.performItemClick(null, 7, 7);
		assertToggle(main, grid, "白天模式", R.drawable.right_sun);
		// Night mode sets the window brightness to 1/255, about 0.0039; the delta absorbs float
		// rounding.
		assertEquals(1 / 255f, main.getWindow().getAttributes().screenBrightness, 0.0001f);

		// A freshly built activity reads the stored mode and applies the same brightness at start.
		MainActivity again = main();
		assertEquals(1 / 255f, again.getWindow().getAttributes().screenBrightness, 0.0001f);

		grid.performItemClick(null, 7, 7);
		assertToggle(main, grid, "夜间模式", R.drawable.right_moon);
		// Switching back to day gives 120/255, about 0.47.
		assertEquals(120 / 255f, main.getWindow().getAttributes().screenBrightness, 0.0001f);
		grid.performItemClick(null, 7, 7);
		assertToggle(main, grid, "白天模式", R.drawable.right_sun);
	}

	/**
	 * Checks grid row 7's label, and checks that its icon was created from the given drawable
	 * resource.
	 */
	private static void assertToggle(MainActivity main, GridView grid, String label, int icon) {
		View item = grid.getAdapter().getView(7, null, grid);
		assertEquals(label, ((TextView) item.findViewById(R.id.title)).getText().toString());
		assertEquals(icon, shadowOf(((ImageView) item.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
	}

	/**
	 * Clicks grid row pos with a null view and returns the Intent that click started.
	 */
	private static Intent right(MainActivity main, int pos) throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.gvLeftMenu);
		grid.performItemClick(null, pos, pos);
		return started(main);
	}

	private static AlertDialog exitDialog(MainActivity main) {
		// The back key goes straight to onKeyDown. The newest AlertDialog is then taken as the
		// exit dialog and must be showing.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static String title(MainActivity main) {
		// The title lives in the custom action bar view, not in the standard action bar title.
		return ((TextView) main.getActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
	}

	private static MainActivity main() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Nine left rows and eight right grid items are the counts the tests index into, up to
		// left row 8 and grid row 7.
		waitFor("menus", () -> ((ListView) main.findViewById(android.R.id.list)).getCount() == 9
				&& ((GridView) main.findViewById(R.id.gvLeftMenu)).getCount() == 8);
		return main;
	}
}
