/*
 * Runs the push download started through manager.start() against the test backend and checks the
 * status reports it adds to ServiceInterface.reports, each as "id:code" text. task() fills a new h
 * from an id, a url and a rich flag. run() starts that task with a status code and joins what
 * start() returns for up to 60 seconds, so the reports are complete when the assertions read them.
 * The report list is static and shared, so it is cleared before each test.
 */
package com.talririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.jpush.android.a.h;
import cn.jpush.android.service.ServiceInterface;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rich push download (DownloadThread), started by the push stand-in's task manager. */
public class PushDownloadTest extends AppTest {

	private final h manager = new h();

	@Before
	public void clearReports() {
		ServiceInterface.reports.clear();
	}

	/**
	 * Copies id, url and rich into the fields c, ac_2.j and ac_2.i of a new h.
	 */
	private h task(String id, String url, boolean rich) {
		h t = new h();
		t.c = id;
		t.ac_2.j = url;
		t.ac_2.i = rich;
		return t;
	}

	private void run(h task, int code) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		manager.start(task, context, code).join(60000);
	}

	@Test
	public void plainTaskReportsItsCodeAndIsHandedOn() throws Exception {
		h t = task("7", server.host() + "/push/page.html", false);
		run(t, 1000);
		// A task that is not rich reports the code it was started with, and manager.shown then
		// holds that same task.
		assertEquals(Arrays.asList("7:1000"), ServiceInterface.reports);
		assertEquals(Collections.singletonList(t), manager.shown);
	}

	@Test
	public void badAddressOrUnreachablePageReportsFailure() throws Exception {
		// A malformed address yields the single report 996.
		run(task("1", "ftp:/nowhere", true), 1000);
		assertEquals(Arrays.asList("1:996"), ServiceInterface.reports);

		ServiceInterface.reports.clear();
		ServerSocket closed = new ServerSocket(0);
		String url = "http://127.0.0.1:" + closed.getLocalPort() + "/push/page.html";
		closed.close();
		run(task("2", url, true), 1000);
		// An unreachable page gives two reports, 1014 first and then one starting with "2:1021:"
		// followed by more text, and no task is handed on.
		assertEquals(2, ServiceInterface.reports.size());
		assertEquals("2:1014", ServiceInterface.reports.get(0));
		assertTrue(ServiceInterface.reports.get(1), ServiceInterface.reports.get(1).startsWith("2:1021:"));
		assertTrue(manager.shown.isEmpty());
	}

	/**
	 * The rich page is fetched from the backend (a failed fetch would report 1014); the next line, the base
	 * address from the hidden lastIndexOf(""), then throws.
	 */
	@Test
	public void richPageIsFetchedThenBaseAddressLineThrows() throws Exception {
		final Throwable[] thrown = new Throwable[1];
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// An exception that ends the download thread is caught by this handler into thrown[0]. The
		// finally block restores the previous handler for later tests.
		Thread.setDefaultUncaughtExceptionHandler((th, e) -> thrown[0] = e);
		try {
			run(task("3", server.host() + "/push/page.html", true), 1000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// No status report is made before the thread ends.
		assertTrue(ServiceInterface.reports.isEmpty());
		assertTrue(String.valueOf(thrown[0]), thrown[0] instanceof StringIndexOutOfBoundsException);
		assertTrue(Arrays.toString(thrown[0].getStackTrace()).contains("DownloadThread.run"));
	}
}
