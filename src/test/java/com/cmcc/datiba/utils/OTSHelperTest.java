/*
 * Runs OTSHelper's network tests by question code against OtsServer and SurveyServer started on
 * the local machine, and checks what OTSHelper hands to its listener. setUp starts OtsServer,
 * takes the OTSHelper singleton and registers a listener whose callbacks fill this class's fields.
 * Each test then calls startTest and, for the codes that finish later, polls with waitFor, which
 * idles the main looper between checks so that posted callbacks are delivered. Summary reports are
 * CSV files read as GB2312.
 */
package com.cmcc.datiba.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chinamobile.ots.monitor.SignalAndDeviceInfoTest;
import com.chinamobile.ots.saga.login.LoginManager;
import com.example.datiba.paper.Paper;
import com.example.datiba.servey.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

import stubs.ots.OtsServer;
import stubs.survey.SurveyServer;

/** The network-test questions' tests run through OTSHelper against the test-management stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OTSHelperTest {

	private Context ctx;
	private OTSHelper helper;
	/**
	 * Report paths or report text from onTestSucceed; it stays null until a run succeeds, which is
	 * what waitFor polls for.
	 */
	private String[] reports;
	private String failed;
	private boolean interrupted;
	/**
	 * Every state change in order of arrival; summaryOf expects USE_CASE_TESTING to be the first.
	 */
	private final List<OTSHelper.State> states = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		OtsServer.start();
		ctx = RuntimeEnvironment.getApplication();
		helper = OTSHelper.getInstance(ctx);
		helper.setOTSListener(new OTSHelper.OTSTestListener() {
			public void onTestSucceed(String... r) { reports = r; }
			public void onTestFailed(String msg) { failed = msg; }
			public void onStateChange(OTSHelper.State s) { states.add(s); }
			public void onTestInterrupted() { interrupted = true; }
		});
	}

	@After
	public void tearDown() {
		// Skipped when a test has already closed the helper itself, as the licence test does.
		if (OTSHelper.isInitialized) {
			OTSHelper.getInstance(ctx).close();
		}
	}

	/** Runs a test to its end and returns the rows of its summary file, read as GB2312. */
	private List<String> summaryOf(int code) throws Exception {
		helper.startTest(ctx, code);
		// Either callback ends the wait, and failed is then asserted null, so a failed run shows
		// its message in the assertion.
		waitFor(() -> reports != null || failed != null);
		assertNull(failed);
		assertEquals(OTSHelper.State.USE_CASE_TESTING, states.get(0));
		// reports[0] is the summary CSV and reports[1] a second report file that must contain a
		// fixed heading.
		assertTrue(reports[0].contains(".summary."));
		assertTrue(new String(Files.readAllBytes(new File(reports[1]).toPath()), "GB2312").contains("4G驻留占比"));
		return Files.readAllLines(new File(reports[0]).toPath(), Charset.forName("GB2312"));
	}

	@Test
	public void webScanTimesEachPageOfTheList() throws Exception {
		// Code 4991 yields a header plus one row for each of the two listed pages, and each page
		// succeeds in all three of its tries.
		List<String> rows = summaryOf(4991);
		assertEquals("序号,名称,网址,平均时延(ms),成功次数", rows.get(0));
		assertEquals(3, rows.size());
		for (int i = 1; i <= 2; i++) {
			String[] cells = rows.get(i).split(",");
			// Rows keep the list's order: row i names the page with query n=i.
			assertEquals("http://127.0.0.1:18766/test/page?n=" + i, cells[2]);
			assertTrue(Long.parseLong(cells[3]) >= 0);
			assertEquals("3/3", cells[4]);
		}
	}

	@Test
	public void uploadSendsThreeTimesToTheChosenServer() throws Exception {
		checkTransfer(summaryOf(6431));
	}

	@Test
	public void downloadFetchesThreeTimesFromTheChosenServer() throws Exception {
		checkTransfer(summaryOf(4231));
	}

	private static void checkTransfer(List<String> rows) {
		assertEquals("序号,服务器,数据量(KB),耗时(ms),平均速率(KB/s)", rows.get(0));
		assertEquals(4, rows.size());
		for (int i = 1; i <= 3; i++) {
			String[] cells = rows.get(i).split(",");
			// The first three cells are joined back together so that one assertion covers the
			// index, the server and the size.
			assertEquals(i + ",127.0.0.1:18766,1024", cells[0] + "," + cells[1] + "," + cells[2]);
			assertTrue(Double.parseDouble(cells[4]) > 0);
		}
	}

	@Test
	public void deviceAndNetInfoAreTexts() throws Exception {
		// Code 4921 reports before startTest returns, so reports is read without waiting.
		helper.startTest(ctx, 4921);
		assertTrue(reports[0], reports[0].startsWith("终端型号：" + Build.MODEL + "\n生产厂商：" + Build.MANUFACTURER));
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the active network WiFi, so the text from 4291 must give WIFI as both network type
		// and access point.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		SignalAndDeviceInfoTest.sendSignal(ctx, -77, -101);       // heard by the listener the bridge registered
		// Runs the pending main-looper work, so the signal values are in place before code 4291
		// builds its text.
		shadowOf(Looper.getMainLooper()).idle();
		helper.startTest(ctx, 4291);
		assertTrue(reports[0], reports[0].startsWith("网络制式：WIFI\n接入点：WIFI\n"));
		assertTrue(reports[0], reports[0].contains("\nGSM信号强度(dBm)：-77\nLTE信号强度RSRP(dBm)：-101\n"));
	}

	@Test
	public void noReachableServerOrATransferErrorFails() throws Exception {
		SurveyServer.start();
		// Port 1 is expected to refuse connections, leaving no reachable server in the list.
		serverList("127.0.0.1:1");
		helper.startTest(ctx, 4231);
		waitFor(() -> failed != null);
		assertEquals("测试失败：没有可用的测试服务器", failed);
		// the survey stand-in answers, but has no download target
		serverList("127.0.0.1:18765");
		// Cleared so that the next waitFor reacts only to the upload's failure.
		failed = null;
		helper.startTest(ctx, 6431);
		waitFor(() -> failed != null);
		assertTrue(failed, failed.startsWith("测试失败：上传失败："));
		// Neither failed run produced a success callback.
		assertNull(reports);
	}

	private void serverList(String server) {
		// Writes the speed-test server list in the JSON shape the helper reads from the serverRes
		// preferences; commit makes it visible before the next startTest.
		ctx.getSharedPreferences("serverRes", 0).edit().putString("speedtest", "{\"status\":200,\"message\":\"成功\","
				+ "\"detail\":{\"speedtest\":[{\"id\":\"1\",\"name\":\"s\",\"value\":\"" + server + "\"}]}}").commit();
	}

	@Test
	public void loginKeepsTheLicenceCheckAndCloseInterruptsTheTest() throws Exception {
		// The licence check finishes after getInstance returns, so its stored state is polled for;
		// 404 is the state this test expects.
		waitFor(() -> ctx.getSharedPreferences("licenseInfo", 0).getString("licensestate_current", null) != null);
		assertEquals("404", ctx.getSharedPreferences("licenseInfo", 0).getString("licensestate_current", null));
		assertFalse(LoginManager.getInstance().isLoginSuccess());
		// isLogin stays true although the licence check failed, so the helper keeps its login
		// until close.
		assertTrue(LoginManager.getInstance().isLogin());
		helper.startTest(ctx, 4231);
		// Closing in the middle of a download must report an interruption, log out and clear
		// isInitialized.
		helper.close();
		assertFalse(LoginManager.getInstance().isLogin());
		assertTrue(interrupted);
		assertFalse(OTSHelper.isInitialized);
		// Gives the aborted transfer time to end, then drains the looper, so any late success or
		// failure would be caught.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(reports);
		assertNull(failed);
	}

	/** A test question of a paper: its button runs the web scan, the box shows the delays, the zip goes to setOTS.action. */
	@Test
	public void webScanQuestionShowsDelaysAndUploadsTheZip() throws Exception {
		SurveyServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Paper paper = new Paper();
		paper.Load("P001", "<paper><questions><question type='open' id='Q1' ismust='false' israndom='false' max='0' min='0'"
				+ " validate='1'><title>网页[s,1,网页浏览,e]</title></question></questions></paper>");
		LinearLayout root = new LinearLayout(activity);
		root.addView(paper.showPage(activity, 0)[0]);
		activity.setContentView(root);
		// The start-test button on the rendered page launches the question's test.
		activity.findViewById(R.id.button_start_test).performClick();
		// Advances the main looper's clock so that delayed posts from the click run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		EditText box = activity.findViewById(20000);                 // Q1's box: question id 2000 and "0"
		waitFor(() -> box.getText().toString().contains("详细结果见："));
		String text = box.getText().toString();
		assertTrue(text, text.startsWith("平均时延(ms):\n网址: http://127.0.0.1:18766/test/page?n=1 时延: "));
		// Adding 6 skips the six-character marker and leaves just the zip file name.
		String zip = text.substring(text.indexOf("详细结果见：") + 6);
		// Building through URI percent-encodes the name before it is fetched from SurveyServer's
		// /uploadimg/ path.
		URL url = new URL(new URI("http", null, "127.0.0.1", SurveyServer.PORT, "/uploadimg/" + zip, null, null).toASCIIString());
		// The upload finishes in the background, so the test polls until the server serves the
		// file.
		waitFor(() -> ((HttpURLConnection) url.openConnection()).getResponseCode() == 200);
		try (ZipInputStream in = new ZipInputStream(url.openStream())) {
			assertTrue(in.getNextEntry().getName().contains(".summary."));
		}
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 1000 polls 10 ms apart, about 10 s in all plus the looper work.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("condition not met in 10 s");
	}
}
