/*
 * Exercises small library helpers under Robolectric. These cover GlobalConf resets written to
 * SharedPreferences, NetworkStateReceiver passing connectivity broadcasts to observers,
 * InstalledPackageUtil ignoring system packages and OTSFileLogger receiving OTSLog output. They
 * also cover formatting, cell-info, component, process, wake-lock and asset helpers. Each test
 * sets system-service shadows before calling the helper and undoes the registrations it made.
 */
package com.chinamobile.ots.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.chinamobile.ots.OTSDirManager;
import com.chinamobile.ots.conf.GlobalConf;
import com.chinamobile.ots.util.common.AlertWakeLock;
import com.chinamobile.ots.util.common.AssertUtils;
import com.chinamobile.ots.util.common.CSVFormatUtil;
import com.chinamobile.ots.util.common.CellUtil;
import com.chinamobile.ots.util.common.ComponentUtil;
import com.chinamobile.ots.util.common.ConsumptionProcessMemoryUtil;
import com.chinamobile.ots.util.common.DecimalFormatUtil;
import com.chinamobile.ots.util.common.FileSizeFormatter;
import com.chinamobile.ots.util.installedpackage.InstalledPackageUtil;
import com.chinamobile.ots.util.log.OTSFileLogger;
import com.chinamobile.ots.util.log.OTSLog;
import com.chinamobile.ots.util.netstatelistener.NetworkStateReceiver;
import com.chinamobile.ots.util.observer.OTSBaseObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Configuration reset, network-state observers, installed packages, file logging and the small helpers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryUtilitiesTest {

	/**
	 * The Robolectric application, shared as the context by every test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void configurationResetStoresTheDefaults() {
		// Set to false first so the assertion shows that reset put the default back.
		GlobalConf.BasicConfiguration.isUploadAnyNetwork = false;
		GlobalConf.BasicConfiguration.reset(app);
		GlobalConf.PrivateConfiguration.reset(app);
		assertTrue(GlobalConf.BasicConfiguration.isUploadAnyNetwork);
		// After reset the defaults are stored in the CONFIGURATION preferences: upload on any
		// network true, progress 80, and default speed-test servers true.
		android.content.SharedPreferences sp = app.getSharedPreferences(GlobalConf.CONFIGURATION, 0);
		assertTrue(sp.getBoolean(GlobalConf.BasicConfiguration.isUploadAnyNetwork_key, false));
		assertEquals(80, sp.getInt(GlobalConf.BasicConfiguration.showRateOfProgress_key, 0));
		assertTrue(sp.getBoolean(GlobalConf.PrivateConfiguration.isUseDefaultSpeedtestServers_key, false));
	}

	@Test
	public void connectivityChangesReachTheObservers() {
		final List<String> seen = new ArrayList<>();
		// Records each notification as the observer name followed by its info array.
		OTSBaseObserver observer = (name, info) -> seen.add(name + Arrays.toString(info));
		NetworkStateReceiver.registerObserver(observer);
		// The observer is registered first so it already hears the first broadcast.
		NetworkStateReceiver.registerNetworkStateReceiver(app);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the broadcast to the receiver before the next state
		// change.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// With no active network the observer gets false, yet the type still reads WIFI, as the
		// expected string shows.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[netstateobserver[true, WIFI], netstateobserver[false, WIFI]]", seen.toString());
		assertFalse(NetworkStateReceiver.isNetworkAvailable());
		// Removing the observer and receiver keeps them from hearing broadcasts in later tests.
		NetworkStateReceiver.removeAllRegisterObservers();
		NetworkStateReceiver.unRegisterNetworkStateReceiver(app);
	}

	@Test
	public void installedAppsListsOnlyNonSystemPackages() {
		shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.user", 0));
		// One plain package and one flagged FLAG_SYSTEM; only the first should be listed.
		shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.system", ApplicationInfo.FLAG_SYSTEM));
		InstalledPackageUtil util = InstalledPackageUtil.getInstance().init(app);
		// The scan has to run before lookups; getInstalledAppInfo only answers from its results.
		util.checkInstalledPackage();
		assertEquals("2.1", util.getInstalledAppInfo("com.example.user").versionName);
		assertEquals(null, util.getInstalledAppInfo("com.example.system"));
		util.clear();
	}

	@Test
	public void fileLoggerWritesWhatOtsLogPrints() throws Exception {
		// The logger writes to external storage, so storage is marked mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		OTSFileLogger logger = new OTSFileLogger();
		OTSLog.addOTSLogger(logger);
		OTSLog.w("Upload", "report sent");
		OTSLog.removeOTSLogger(logger);
		File log = new File(Environment.getExternalStorageDirectory(), "ots_test/ots.log.txt");
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		// Each logged line carries the level tag, here [W], and the "tag: message" text.
		assertTrue(text, text.contains("[W]") && text.contains("Upload: report sent"));
	}

	@Test
	public void smallHelpers() throws Exception {
		// The quote is doubled and the token wrapped in quotes: a"b becomes "a""b".
		assertEquals("\"a\"\"b\"", CSVFormatUtil.formatCommaAndQuoToken("a\"b"));
		// 39.9075°: 0.9075 × 60 = 54.45′, then 0.45 × 60 = 27.0″, giving 39°54′27.0″N.
		assertEquals("39°54′27.0″N", DecimalFormatUtil.convertLatitudeToSexagesimal(39.9075));
		// 1048576 bytes = 1024 × 1024, so exactly 1.00MB.
		assertEquals("1.00MB", FileSizeFormatter.getMBSize(1048576));
		assertEquals(OTSDirManager.OTS_VERSION_CODE, ComponentUtil.getSelfVersionName(app));
		assertEquals(app.getApplicationInfo().uid, ComponentUtil.getUidByPackageName(app, app.getPackageName()));
		// No cell info is set in this test, so the cell id is N/A.
		assertEquals("N/A", CellUtil.getCid(app));
		// printf prints "a\nb" with no final newline, yet the result ends in "\n". run therefore
		// adds a newline after every line it reads.
		assertEquals("a\nb\n", ConsumptionProcessMemoryUtil.run(new String[] {"printf", "a\\nb"}, "/"));
		KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		// acquire holds a wake lock and disables the keyguard; release undoes both, as the four
		// checks show.
		AlertWakeLock.acquire(app);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(shadowOf(km.newKeyguardLock("check")).isEnabled());
		AlertWakeLock.release();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(km.newKeyguardLock("check")).isEnabled());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void missingAssetGivesNoTextAndNoPicture() {
		assertEquals("", AssertUtils.getStringByName(app, "none.txt"));
		assertNull(AssertUtils.getBitmapByName(app, "none.png"));
	}

	@Test
	public void onlyTheServingCellAndTheFrontTaskCount() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		// The registered cell has ci 123456 and pci 101, and an unregistered neighbour has pci
		// 202. getCellId returns the registered cell's 101 and getCi its 123456, so the neighbour
		// is ignored.
		shadowOf(tm).setAllCellInfo(Arrays.asList(lteCell(true, 123456, 101), lteCell(false, Integer.MAX_VALUE, 202)));
		assertEquals("101", CellUtil.getCellId(app));
		assertEquals("123456", CellUtil.getCi(app));

		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The first task in the list is treated as the foreground one.
		shadowOf(am).setTasks(Arrays.asList(task("com.example.front"), task("com.example.back")));
		assertTrue(ComponentUtil.isAPPRunningForeground(app, "com.example.front"));
		assertFalse(ComponentUtil.isAPPRunningForeground(app, "com.example.back"));
		// A task that is not in front still counts as running.
		assertTrue(ComponentUtil.isAPPRunning(app, "com.example.back"));
	}

	/**
	 * Builds an LTE CellInfo with the given registration state, ci and pci.
	 */
	private static CellInfo lteCell(boolean registered, int ci, int pci) {
		return CellInfoLteBuilder.newBuilder().setRegistered(registered)
				.setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(ci).setPci(pci).build()).build();
	}

	/**
	 * Builds a task whose top and base activities both belong to pkg.
	 */
	private static ActivityManager.RunningTaskInfo task(String pkg) {
		ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
		info.topActivity = new ComponentName(pkg, pkg + ".Main");
		info.baseActivity = info.topActivity;
		return info;
	}

	/**
	 * Builds a PackageInfo with versionName 2.1 and the given ApplicationInfo flags.
	 */
	private static PackageInfo packageInfo(String name, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionName = "2.1";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.flags = flags;
		return info;
	}
}
