/*
 * Checks, under Robolectric, that the weather for 宝应 from the test server appears in two places:
 * the main screen's left menu and WeatherActivity. The fetch is asynchronous, so each test first
 * polls with waitFor until the temperature text has arrived and only then asserts the other views.
 * The text and icon helpers read a TextView's string and the drawable resource an ImageView was
 * created from. Tests that edit server.data do it before building any activity, so every fetch in
 * that test gets the edited answer.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talririx.app.fragment.ui.WeatherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WeatherTest extends AppTest {

	/** The left menu's header shows the range, the city and the icon for 宝应's weather code. */
	@Test
	public void leftMenuHeaderShowsWeather() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View header = main.findViewById(R.id.left_menu);
		// The menu writes the range with no spaces, for example "18℃~27℃". Once this text matches,
		// the city and icon were set by the same answer and can be asserted without waiting.
		waitFor("the weather", () -> text(header, R.id.temperature).equals("18℃~27℃"));
		assertEquals("宝应", text(header, R.id.city));
		assertEquals(R.drawable._01, icon(header));
	}

	/** WeatherActivity shows low, range, city, week, climate, icon and PM2.5 for 宝应. */
	@Test
	public void weatherScreenShowsWeather() throws Exception {
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		final View v = weather.getWindow().getDecorView();
		// The weather screen puts a space after each number and after each unit, giving "18 ℃ ~27
		// ℃", so its strings differ from the menu's.
		waitFor("the weather", () -> text(v, R.id.temperature).equals("18 ℃ ~27 ℃"));
		assertEquals("18 ℃ ", text(v, R.id.temperature_low));
		assertEquals("宝应", text(v, R.id.city));
		// Only the prefix is checked because the weekday depends on the day the test runs.
		assertTrue(text(v, R.id.week_today).startsWith("星期"));
		assertEquals("多云", text(v, R.id.climate));
		assertEquals(R.drawable._01, icon(v));
		assertEquals("良", text(v, R.id.pm2_5_quality));
		assertEquals("75", text(v, R.id.pm_data));
	}

	/** An answer without the weather and PM2.5 blocks shows N/A in both places. */
	@Test
	public void missingWeatherShowsNA() throws Exception {
		// The weather and PM2.5 blocks are removed from the city's entry before any activity
		// starts, so both screens in this test fetch the reduced answer.
		JsonObject city = server.data.getAsJsonObject("weather").getAsJsonObject("宝应");
		city.remove("weather");
		city.remove("pm25");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View header = main.findViewById(R.id.left_menu);
		waitFor("N/A in the menu", () -> text(header, R.id.temperature).equals("N/A"));
		assertEquals(R.drawable._00, icon(header));
		waitFor("the toast", () -> "获取天气信息失败".equals(toast()));

		// The second screen gets the same reduced answer. Every field falls back to N/A, and its
		// toast reports the missing PM2.5 data rather than the general failure.
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		final View v = weather.getWindow().getDecorView();
		waitFor("N/A on the screen", () -> text(v, R.id.temperature).equals("N/A"));
		for (int id : new int[] { R.id.temperature_low, R.id.city, R.id.climate, R.id.pm2_5_quality, R.id.pm_data }) {
			assertEquals("N/A", text(v, id));
		}
		assertEquals(R.drawable._00, icon(v));
		assertEquals("未获取到PM2.5数据", toast());
	}

	/** With no network the weather screen says so and asks nothing. */
	@Test
	public void offlineWeatherToasts() throws Exception {
		network(-1);
		Activity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		waitFor("the toast", () -> weather.getString(R.string.net_err).equals(toast()));
		// The temperature stays an empty string, which shows that no answer was written to the
		// screen, not even N/A.
		assertEquals("", text(weather.getWindow().getDecorView(), R.id.temperature));
	}

	/** The menu and the weather screen, closed before the weather comes, leave the listener list and take it. */
	@Test
	public void closedScreensLetGoAndTakeLateWeather() throws Exception {
		TextView menu;
		View v;
		// Both screens are built and destroyed inside a block synchronized on server. The test
		// relies on this to keep the weather reply from arriving before both screens are gone.
		synchronized (server) {
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			ActivityController<WeatherActivity> weather = Robolectric.buildActivity(WeatherActivity.class).setup();
			menu = (TextView) main.get().findViewById(R.id.left_menu).findViewById(R.id.temperature);
			v = weather.get().getWindow().getDecorView();
			main.pause().stop().destroy();
			weather.pause().stop().destroy();
		}
		// Destroying the screens must empty HandApplication.mListeners. The waitFor below still
		// expects the views kept from those destroyed screens to show the late weather.
		assertTrue(HandApplication.mListeners.isEmpty());
		waitFor("the weather", () -> menu.getText().toString().equals("18℃~27℃")
				&& text(v, R.id.temperature).equals("18 ℃ ~27 ℃"));
	}

	/**
	 * The id must name a TextView under root. Any other view type throws ClassCastException, and a
	 * missing id throws NullPointerException.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * getCreatedFromResId comes from Robolectric's drawable shadow. The tests compare it with
	 * R.drawable._01 for the normal weather and R.drawable._00 when the weather is missing.
	 */
	private static int icon(View root) {
		return shadowOf(((ImageView) root.findViewById(R.id.weather_img)).getDrawable()).getCreatedFromResId();
	}
}
