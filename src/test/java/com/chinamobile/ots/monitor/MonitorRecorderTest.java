/*
 * Checks OTSMonitorRecoder's per-sample map and its end-of-session summary. The phone's network
 * type, active connection and traffic counters are set through Robolectric shadows. Signal
 * strength reaches the recorder through SignalInfoManager once it is registered, and the network
 * type through EnvironmentInfo.init. Each test therefore sets the shadows first and builds the
 * recorder only after them.
 */
package com.chinamobile.ots.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.chinamobile.ots.OTSMonitorRecoder;
import com.chinamobile.ots.monitor.environment.EnvironmentInfo;
import com.chinamobile.ots.util.signalInfo.manager.SignalInfoManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.Map;

/** Samples and the session summary on a single-SIM phone on LTE. */
@RunWith(RobolectricTestRunner.class)
public class MonitorRecorderTest {

	@Test
	public void samplesAndSummaryOfAnLteSession() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// The telephony reads behind the sample need READ_PHONE_STATE, so it is granted before
		// anything is set up.
		shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(SignalAndDeviceInfoTest.telephony(ctx)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		// EnvironmentInfo.init runs after the LTE shadows are in place, so it picks up LTE as the
		// current network.
		EnvironmentInfo.init(ctx);
		SignalInfoManager.getInstance().register();
		// The sample then shows -95dBm for SIM 1, so the third argument is the strength the
		// recorder reports.
		SignalAndDeviceInfoTest.sendSignal(ctx, -85, -95);

		OTSMonitorRecoder recorder = new OTSMonitorRecoder(ctx);
		// Takes the first sample of the session, which the summary below counts.
		recorder.recordAtBeging();
		Map<String, String> sample = recorder.getMonitorMap();
		assertEquals("LTE", sample.get("网络制式"));
		assertEquals("LTE", sample.get("网络(1)网络制式"));
		assertEquals("-95dBm", sample.get("网络(1)信号强度(dBm)"));
		// With a single SIM, every field for the second slot reads N/A.
		assertEquals("N/A", sample.get("网络(2)网络制式"));
		// Memory usage is formatted with exactly two decimals and a percent sign.
		assertTrue(sample.get("内存使用率").matches("\\d+\\.\\d\\d%"));
		SignalAndDeviceInfoTest.sendSignal(ctx, -85, -105);
		// getMonitorInfo takes a fresh sample as JSON, so it already shows the new -105 reading.
		assertEquals("-105dBm", new JSONObject(recorder.getMonitorInfo()).getString("网络(1)信号强度(dBm)"));

		// The summary covers the two samples, -95 and -105: strongest -95, weakest -105, and
		// average (-95 + -105) / 2 = -100. Both samples were LTE, which gives the 100.00% share,
		// and no 3G sample yields "--".
		Map<String, String> summary = recorder.recordAtEnding();
		assertEquals("100.00%", summary.get("4G驻留占比"));
		assertEquals("0.00%", summary.get("2G驻留占比"));
		assertEquals("-95", summary.get("4G信号强度最强(dBm)"));
		assertEquals("-105", summary.get("4G信号强度最弱(dBm)"));
		assertEquals("-100", summary.get("4G信号强度平均(dBm)"));
		assertEquals("--", summary.get("3G信号强度平均(dBm)"));
		// No traffic counters were set in this test, so the upload total is zero.
		assertEquals("0.00", summary.get("终端数据业务上行总流量(KB)"));
		// Stops the signal listener registered above so it does not stay attached after the test.
		SignalInfoManager.getInstance().unregister();
	}

	@Test
	public void aSampleAfterLeavingLteCountsNoLteTraffic() {
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		EnvironmentInfo.init(ctx);
		// Baseline counters of 10240 bytes sent and 20480 bytes received.
		ShadowTrafficStats.setMobileTxBytes(10240);
		ShadowTrafficStats.setMobileRxBytes(20480);
		OTSMonitorRecoder recorder = new OTSMonitorRecoder(ctx);
		// The first sample records the baseline; its values are not checked.
		recorder.getMonitorMap();
		ShadowTrafficStats.setMobileTxBytes(12288);
		// The send counter rose by 12288 - 10240 = 2048 bytes, which is 2048 / 1024 = 2.00 KB.
		// Each sample therefore reports the change since the previous sample, in KB.
		assertEquals("2.00", recorder.getMonitorMap().get("终端4G上行(KB)"));
		// now on wifi: the LTE counters are not read for this sample
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Map<String, String> sample = recorder.getMonitorMap();
		assertEquals("0.00", sample.get("终端4G上行(KB)"));
		assertEquals("0.00", sample.get("终端4G下行(KB)"));
	}
}
