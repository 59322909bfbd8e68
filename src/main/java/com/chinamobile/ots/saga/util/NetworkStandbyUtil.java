/*
 * Reports which networks the device is on and fills in cell and signal details for them.
 * getNetworkInfo sets at most one cellular flag from the in-use network type and fills the
 * matching LTE or GSM block. It then checks WIFI separately, so a device can show both LTE and
 * WIFI at once. The dual-standby flag comes from the telephony service, and any field left
 * unfilled keeps "N/A".
 */
package com.chinamobile.ots.saga.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.chinamobile.ots.util.common.CellUtil;
import com.chinamobile.ots.util.common.NetworkUtil;
import com.chinamobile.ots.util.common.SIMUtil;
import com.chinamobile.ots.util.signalInfo.manager.SignalInfoManager;

/**
 * 终端驻留的网络(2G/3G/LTE/WIFI，单卡或双卡)及其小区和信号；信号形如"-90dBm"，取不到的项为N/A
 */
public class NetworkStandbyUtil {

	public static class NetworkInfo {
		/**
		 * Filled only when the in-use type is LTE.
		 */
		public LTENetworkInfo letNetworkInfo = new LTENetworkInfo();
		/**
		 * 3G and 2G share the GSMNetworkInfo shape, and only one of these two blocks is filled per
		 * call.
		 */
		public GSMNetworkInfo g3NetworkInfo = new GSMNetworkInfo();
		public GSMNetworkInfo gsmNetworkInfo = new GSMNetworkInfo();
		public WIFINetworkInfo wifiNetworkInfo = new WIFINetworkInfo();
		private boolean standBy2G = false;
		private boolean standBy3G = false;
		private boolean standByLTE = false;
		private boolean standbyWIFI = false;
		private boolean dualStandby = false;

		public boolean isStandBy2G() {
			return standBy2G;
		}

		public boolean isStandBy3G() {
			return standBy3G;
		}

		public boolean isStandByLTE() {
			return standByLTE;
		}

		public boolean isStandbyWIFI() {
			return standbyWIFI;
		}

		public boolean isDualStandby() {
			return dualStandby;
		}
	}

	public static class LTENetworkInfo {
		public String tac = "N/A";
		public String pci = "N/A";
		public String networkType = "N/A";
		public String signal = "N/A";
		public String sinr = "N/A";
	}

	public static class GSMNetworkInfo {
		public String lac = "N/A";
		public String cid = "N/A";
		public String networkType = "N/A";
		public String signal = "N/A";
	}

	public static class WIFINetworkInfo {
		public String ssid = "N/A";
		public String signal = "N/A";
	}

	/**
	 * 当前驻留的网络。信号取自SignalInfoManager；双卡时只知道默认卡的网络
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		NetworkInfo info = new NetworkInfo();
		SignalInfoManager signalManager = SignalInfoManager.getInstance();
		String inUse = NetworkUtil.getCurrentInUseNetworkType(context);
		// Any in-use type other than LTE, 3G or 2G leaves every cellular flag false.
		if (inUse.equals("LTE")) {
			info.standByLTE = true;
			info.letNetworkInfo.tac = CellUtil.getTac(context);
			info.letNetworkInfo.pci = CellUtil.getPci(context);
			info.letNetworkInfo.networkType = "LTE";
			info.letNetworkInfo.signal = dBm(signalManager.getLTESignal().getLTE_RSRP());
			// SINR is copied without the unit that dBm adds to RSRP.
			info.letNetworkInfo.sinr = signalManager.getLTESignal().getLTE_SNR();
		} else if (inUse.equals("3G") || inUse.equals("2G")) {
			GSMNetworkInfo gsm = inUse.equals("3G") ? info.g3NetworkInfo : info.gsmNetworkInfo;
			info.standBy3G = inUse.equals("3G");
			info.standBy2G = inUse.equals("2G");
			gsm.lac = CellUtil.getLac(context);
			gsm.cid = CellUtil.getCid(context);
			gsm.networkType = NetworkUtil.getNetWorkTypes(context, SIMUtil.getOperatorInfo(context));
			// Both 3G and 2G take their signal from the GSM RSSI reading.
			gsm.signal = dBm(signalManager.getGSMSignal().getGSM_RSSI());
		}
		if ("WIFI".equals(NetworkUtil.getCurrentConnectedNetworkType(context))) {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
			if (wifiInfo != null) {
				info.standbyWIFI = true;
				info.wifiNetworkInfo.ssid = wifiInfo.getSSID();
				// RSSI is an int, so it always gets the unit, e.g. -60 gives "-60dBm".
				info.wifiNetworkInfo.signal = wifiInfo.getRssi() + "dBm";
			}
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// True only when the phone reports at least two slots and both slot 0 and slot 1 are
		// SIM_STATE_READY.
		info.dualStandby = tm.getPhoneCount() >= 2 && tm.getSimState(0) == TelephonyManager.SIM_STATE_READY
				&& tm.getSimState(1) == TelephonyManager.SIM_STATE_READY;
		return info;
	}

	private static String dBm(String signal) {
		// E.g. "-90" becomes "-90dBm"; null and "N/A" both give "N/A", so the unit is never added
		// to a missing value.
		return signal == null || signal.equals("N/A") ? "N/A" : signal + "dBm";
	}
}
