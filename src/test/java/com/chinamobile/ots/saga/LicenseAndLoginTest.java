/*
 * Runs login, licence state checks, registration info and licence download against the local
 * OtsServer started in setUp, which grants no licence. Its counters and last request show what the
 * client sent. Licence state is stored in the "licenseInfo" preferences under
 * licensestate_current, and waitFor polls it while idling the main looper, since results arrive
 * later. A refused licence must leave the client logged in but not successful, with its licence
 * file deleted and no heartbeat or upload threads.
 */
package com.chinamobile.ots.saga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.chinamobile.ots.monitor.environment.EnvironmentInfo;
import com.chinamobile.ots.saga.license.LicenseDownloader;
import com.chinamobile.ots.saga.license.LicenseMetaData;
import com.chinamobile.ots.saga.license.LicenseStateChecker;
import com.chinamobile.ots.saga.license.util.LicenseHelper;
import com.chinamobile.ots.saga.login.LoginListener;
import com.chinamobile.ots.saga.login.LoginManager;
import com.chinamobile.ots.saga.register.RegisterInfoObtain;
import com.chinamobile.ots.saga.url.SagaUrl;
import com.chinamobile.ots.util.common.MD5Builder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubs.ots.OtsServer;

/** Login, licence state, registration info and licence download against the stand-in, which refuses every licence. */
@RunWith(RobolectricTestRunner.class)
public class LicenseAndLoginTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		OtsServer.start();
		ctx = RuntimeEnvironment.getApplication();
		EnvironmentInfo.init(ctx);
		// Closes the shared checker so each test starts without state left by another.
		LicenseStateChecker.getInstance().close();
	}

	@Test
	public void loginWithRefusedLicenceStoresStateAndStartsNothing() throws Exception {
		// Heartbeat count before login, compared later to show none were sent.
		int heartbeats = OtsServer.state().getInt("heartbeats");
		final String[] reply = new String[1];
		LoginManager.getInstance().login(ctx, true, true, new LoginListener() {
			@Override
			public void onSuccess(String response) {
				reply[0] = response;
			}

			@Override
			public void onFailuer(String message) {
				reply[0] = message;
			}
		});
		// the login set the licence paths; a licence file from earlier goes when the first check finds it illegal
		File licenseFile = new File(LicenseMetaData.getInstance().getLicense_file_path());
		// Written after login because the login sets the path; the first check that finds the
		// licence illegal must delete it.
		licenseFile.getParentFile().mkdirs();
		Files.write(licenseFile.toPath(), "old licence".getBytes());
		assertTrue(LoginManager.getInstance().isLogin());
		SharedPreferences prefs = ctx.getSharedPreferences("licenseInfo", 0);
		waitFor(() -> prefs.getString("licensestate_current", null) != null);
		assertEquals(LicenseStateChecker.ILLEGAL, prefs.getString("licensestate_current", null));
		// The failure message names the licence state.
		assertTrue(reply[0].contains("licensestate"));
		assertFalse(LoginManager.getInstance().isLoginSuccess());
		assertFalse(licenseFile.exists());
		// what the server got: the device key and the hashed package name, no licence id
		JSONObject body = new JSONObject(OtsServer.state().getString("lastLogin"));
		// The key begins with IMEI, and with no licence yet the licence id is empty.
		assertTrue(body.getString("key").startsWith("IMEI"));
		assertEquals("", body.getString("licenseid"));
		assertEquals(MD5Builder.getMD5(ctx.getPackageName()),
				body.getJSONObject("attribute").getJSONObject("device").getString("appid"));
		// Gives any heartbeat timer time to report before the count is compared.
		Thread.sleep(300);
		assertEquals(heartbeats, OtsServer.state().getInt("heartbeats"));
		// Threads are matched by name prefix; neither a report upload nor a heartbeat thread may
		// be running.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			assertFalse(t.getName(), t.getName().startsWith("OTS-ReportUpload") || t.getName().startsWith("OTS-Heartbeat"));
		}
		LoginManager.getInstance().logout();
		assertFalse(LoginManager.getInstance().isLogin());
	}

	@Test
	public void stateCheckerActsOnFirstCheckAndOnEveryUpdate() throws Exception {
		LicenseStateChecker checker = LicenseStateChecker.getInstance();
		checker.init(ctx);
		SharedPreferences prefs = ctx.getSharedPreferences("licenseInfo", 0);
		// "200" is accepted and stored as the current state.
		checker.check("200");
		assertEquals("200", prefs.getString("licensestate_current", null));
		int downloads = OtsServer.state().getInt("licenseDownloads");
		// "100" throws and also starts a licence download, which the server counts.
		expectRefused(checker, "100");
		// the download thread asks the stand-in, which gives no licence
		waitFor(() -> OtsServer.state().getInt("licenseDownloads") == downloads + 1);
		// An unrecognised state throws and is stored as ILLEGAL.
		expectRefused(checker, "unknown");
		assertEquals(LicenseStateChecker.ILLEGAL, prefs.getString("licensestate_current", null));
	}

	@Test
	public void registrationInfoAndLicenceDownloadAreRefused() throws Exception {
		RegisterInfoObtain obtain = new RegisterInfoObtain(ctx);
		obtain.setCheckLicenseState(false);
		RegisterInfoObtain.RegisteredInfo info = obtain.parseRegisterInfoJsonStr(obtain.getRegisterInfo());
		assertEquals("Unauthorized", info.currentStatus);
		assertEquals("None", info.name);
		assertEquals(LicenseStateChecker.ILLEGAL, info.licenseState);

		File licenseFile = new File(ctx.getFilesDir(), "lic_download.out");
		LicenseMetaData.getInstance().setLicense_file_path(licenseFile.getPath());
		int downloads = OtsServer.state().getInt("licenseDownloads");
		// run is called directly, so the download happens on this thread and the count can be
		// checked at once.
		new LicenseDownloader(ctx, SagaUrl.LicenseUrl.LISCENSE_DOWNLOAD_URL).run();
		assertEquals(downloads + 1, OtsServer.state().getInt("licenseDownloads"));
		// No licence came back, so no file is written.
		assertFalse(licenseFile.exists());
	}

	@Test
	public void unsignedLicenceIsNeverValid() throws Exception {
		File dir = ctx.getFilesDir();
		File lic = new File(dir, "lic_ctp.out");
		File ring = new File(dir, "ctp_pubring.asc");
		// A licence file with fields but no signature, next to a key ring file that holds no key.
		Files.write(lic.toPath(), "licenseid=1\ncapability=010203100510100809\nexpiretime=2999-01-01 00:00".getBytes());
		Files.write(ring.toPath(), "not a key ring".getBytes());
		LicenseHelper helper = LicenseHelper.getInstance();
		helper.init(lic.getPath(), ring.getPath());
		assertTrue(helper.isLicenseFileExist());
		// The unverified file gives an empty licence id, is not valid, and grants only the default
		// capacities.
		assertEquals("", helper.getLiscenseObject().licenseid);
		assertFalse(helper.isLicenseValid());
		assertArrayEquals(LicenseMetaData.DEFAULT_CAPACITIES, helper.getCapacitiesFromLicense());
		helper.deleteLicenseFile();
		assertFalse(lic.exists());
	}

	/**
	 * Any exception counts as refusal; reaching fail means the state was accepted.
	 */
	private static void expectRefused(LicenseStateChecker checker, String state) {
		try {
			checker.check(state);
			fail("state " + state + " accepted");
		} catch (Exception expected) {
		}
	}

	/**
	 * Checks up to 500 times 10 ms apart, about 5 s, idling the main looper before each check so
	 * posted work can change the condition; fails the test if it never holds.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("condition not met in 5 s");
	}
}
