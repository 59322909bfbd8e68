/*
 * Drives FileSearching.findFile over the upload directory twice. The first scan takes a plain CSV
 * report, which is zipped, sent to OtsServer and then removed along with its zip. The second takes
 * a ready zip whose app id comes from the upload state file. Each upload is checked by reading the
 * newest entry of the server's reports array, measured against the count taken before the first
 * scan. The second test checks how anlyseDataFileName maps file names to test modes without any
 * network use.
 */
package com.chinamobile.ots.saga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.chinamobile.ots.OTSDirManager;
import com.chinamobile.ots.monitor.environment.EnvironmentInfo;
import com.chinamobile.ots.saga.report.lookup.FileAttrsSplit;
import com.chinamobile.ots.saga.report.lookup.FileSearching;
import com.chinamobile.ots.saga.report.upload.UploadReportManager;
import com.chinamobile.ots.saga.report.uploadutil.UploadFilewrapper;
import com.chinamobile.ots.util.common.MD5Builder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.ots.OtsServer;

/** The report scanner zips and uploads what lies in the upload directory to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportLookupTest {

	/**
	 * The number after the first underscore is read as the service id; 4991 yields the browse mode
	 * and is also what the split pattern extracts below.
	 */
	private static final String CSV = "T1_4991.C1_E1-2024_01_02_03_04_05_006.summary.csv";
	/**
	 * Service id 6431 maps to httpupload, as the second scan asserts.
	 */
	private static final String ZIP = "T2_6431.C1_E1-2024_01_02_03_04_05_007.summary.csv.zip";

	@Test
	public void reportsAreUploadedThenRemoved() throws Exception {
		OtsServer.start();
		Context ctx = RuntimeEnvironment.getApplication();
		EnvironmentInfo.init(ctx);
		File dir = new File(OTSDirManager.getFullPath(OTSDirManager.OTS_UPLOAD_DIR), "task1");
		dir.mkdirs();
		File csv = new File(dir, CSV);
		// Written in GB2312 so the Chinese header of the report is stored in that charset.
		Files.write(csv.toPath(), "URL,平均时延\nhttp://127.0.0.1:18766/test/page,12\n".getBytes("GB2312"));
		long size = csv.length();
		// The server's reports array is not reset here, so the count taken now is the baseline
		// that last() compares against.
		int reports = OtsServer.state().getJSONArray("reports").length();
		// Mobile and wifi counters are summed so the check holds whichever network type the upload
		// is booked under.
		long traffic = UploadReportManager.getInstance().getUploadReportMobileTraffic()
				+ UploadReportManager.getInstance().getUploadReportWifiTraffic();

		FileSearching searching = new FileSearching(new UploadFilewrapper(), ctx);
		searching.findFile();
		JSONObject sent = last(reports);
		assertEquals(CSV + ".zip", sent.getString("filename"));
		assertEquals("browse", sent.getString("testmode"));
		assertEquals(MD5Builder.getMD5(ctx.getPackageName()), sent.getString("appid"));
		assertFalse(csv.exists());
		assertFalse(new File(dir, CSV + ".zip").exists());
		// The traffic counters grow by the length of the CSV before zipping, the size taken
		// earlier, not by the size of the zip that was sent.
		assertEquals(traffic + size, UploadReportManager.getInstance().getUploadReportMobileTraffic()
				+ UploadReportManager.getInstance().getUploadReportWifiTraffic());

		// a ready zip goes as it is, with the app id the state file names for it, whose entry then goes
		File zip = new File(dir, ZIP);
		Files.write(zip.toPath(), new byte[] {1, 2, 3});
		File state = new File(OTSDirManager.getFullPath(OTSDirManager.OTS_UPLOAD_DIR), OTSDirManager.UPLOAD_STATE_FILENAME);
		// The state file holds path&appid; entries. The entry for this zip gives app7, while
		// other.zip&app8; is left in place.
		Files.write(state.toPath(), (zip.getAbsolutePath() + "&app7;other.zip&app8;").getBytes());
		searching.findFile();
		sent = last(reports + 1);
		assertEquals(ZIP, sent.getString("filename"));
		assertEquals("httpupload", sent.getString("testmode"));
		assertEquals("app7", sent.getString("appid"));
		assertFalse(zip.exists());
		// Only the uploaded zip's entry is removed from the state file, and the rest keeps its
		// exact text.
		assertEquals("other.zip&app8;", new String(Files.readAllBytes(state.toPath())));
	}

	@Test
	public void testModeComesFromTheFileName() {
		// A null Context is enough here, since only the name mapping is exercised.
		FileSearching searching = new FileSearching(new UploadFilewrapper(), null);
		// A DeviceInfo part gives deviceinfo in lower case, and a name starting with monitor gives
		// monitor. Service id 4231 gives httpdownload. An unmapped id such as 1, or a name without
		// the pattern, falls back to others.
		assertEquals("deviceinfo", searching.anlyseDataFileName("a_DeviceInfo_monitor.csv.zip"));
		assertEquals("monitor", searching.anlyseDataFileName("monitor.csv.zip"));
		assertEquals("httpdownload", searching.anlyseDataFileName("T3_4231.C1_E1-2024_01_02_03_04_05_008.summary.csv.zip"));
		assertEquals("others", searching.anlyseDataFileName("T4_1.C1_E1-2024_01_02_03_04_05_009.summary.csv.zip"));
		assertEquals("others", searching.anlyseDataFileName("short.zip"));
		// fileNameSpilt returns the pattern's groups as a map keyed by name; SERVICEID of the
		// zipped CSV name is 4991.
		assertEquals("4991", FileAttrsSplit.fileNameSpilt(FileAttrsSplit.fileNamePattern, CSV + ".zip",
				FileAttrsSplit.regexName).get("SERVICEID"));
	}

	/**
	 * Asserts that exactly one report arrived since the given count, then returns that newest
	 * report.
	 */
	private static JSONObject last(int before) throws Exception {
		JSONArray reports = OtsServer.state().getJSONArray("reports");
		assertEquals(before + 1, reports.length());
		return reports.getJSONObject(reports.length() - 1);
	}
}
