package com.cmcc.datiba.utils;

import static com.cmcc.datiba.activity.Session.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cmcc.datiba.activity.MainActivity;
import com.cmcc.datiba.activity.Session;
import com.example.datiba.utils.SerUrlS;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** The update check against datiba.txt when the main screen opens, the APK download, the forced update. */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class UpdateHelperTest {

	@Before
	public void olderApp() throws Exception {
		Session.signIn("13800000001");
		// the stand-in announces 2.2.38: this installation is older
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.2.30";
	}

	/**
	 * Polls until any alert dialog is shown, then requires it to be the new-version message so a
	 * different dialog cannot be mistaken for it.
	 */
	private AlertDialog noticeOf(MainActivity main) throws Exception {
		AlertDialog notice = until(ShadowAlertDialog::getLatestAlertDialog);
		assertEquals(main.getString(com.example.datiba.servey.R.string.new_version_available),
				shadowOf(notice).getMessage().toString());
		return notice;
	}

	@Test
	public void newVersionIsDownloadedAndOpenedForInstall() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		noticeOf(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The install intent is started only after the download ends, so it is polled instead of
		// read once.
		Intent install = until(() -> shadowOf(main).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(DTBConstants.DOWNLOAD_APK_FILE_PATH, apk.getPath());
		assertEquals("stand-in apk of the survey server stand-in", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void declinedUpdateClosesTheAppOnlyWhenForced() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		noticeOf(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());

		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer forced = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		forced.createContext("/datiba.txt", ex -> {
			byte[] body = "{\"versionName\":\"2.2.40\",\"isserver\":\"1\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		forced.start();
		String versionInfo = SerUrlS.VERSION_INFO;
		SerUrlS.VERSION_INFO = "http://127.0.0.1:" + forced.getAddress().getPort() + "/datiba.txt";
		try {
			// Resetting drops the first screen's dialog, so noticeOf waits for the new screen's
			// own notice.
			ShadowAlertDialog.reset();
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			noticeOf(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(main.isFinishing());
		} finally {
			SerUrlS.VERSION_INFO = versionInfo;
			forced.stop(0);
		}
	}
}
