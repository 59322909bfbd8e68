/*
 * Builds two views of one filtered reading array. The first is a flat map from each Signal to its
 * text; the second holds one ISignal per network, with the same values grouped by Signal.type().
 * Both are filled once in the constructor, and getPercentSignalMap converts the flat map to
 * percentage text on each call.
 */
package com.chinamobile.ots.util.signalInfo.util;

import android.telephony.TelephonyManager;

import com.chinamobile.ots.util.signalInfo.enums.NetworkType;
import com.chinamobile.ots.util.signalInfo.enums.Signal;
import com.chinamobile.ots.util.signalInfo.signals.ISignal;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * 按网络分组的信号读数和读数的百分比
 */
public class SignalMapWrapper {

	private Map<NetworkType, ISignal> networkMap = new EnumMap<NetworkType, ISignal>(NetworkType.class);
	private Map<Signal, String> signalMap = new EnumMap<Signal, String>(Signal.class);

	/**
	 * @param filteredSignals SignalArrayWrapper整理后的读数
	 * @param tm 读数所属的TelephonyManager
	 */
	public SignalMapWrapper(String[] filteredSignals, TelephonyManager tm) {
		for (NetworkType type : NetworkType.values()) {
			// Every network gets its own empty map first, so the lookup below never returns null.
			networkMap.put(type, new NetworkSignal());
		}
		Signal[] signals = Signal.values();
		for (int i = 0; i < signals.length; i++) {
			// A null or short array leaves the missing entries as N/A, so every Signal always has
			// a value in both maps.
			String value = filteredSignals != null && i < filteredSignals.length ? filteredSignals[i] : "N/A";
			signalMap.put(signals[i], value);
			networkMap.get(signals[i].type()).getSignals().put(signals[i], value);
		}
	}

	/**
	 * 每种网络都有一项
	 */
	public Map<NetworkType, ISignal> getNetworkMap() {
		return networkMap;
	}

	/**
	 * 以Signal名为键的百分比，如"75%"。relative为true时超出范围的读数截为0%或100%，
	 * 为false(严格)时记为N/A；无效读数均为N/A
	 */
	public Map<String, String> getPercentSignalMap(boolean relative) {
		Map<String, String> percents = new HashMap<String, String>();
		for (Map.Entry<Signal, String> entry : signalMap.entrySet()) {
			String percent = "N/A";
			if (!entry.getValue().equals("N/A")) {
				// relative is inverted into percent's strict flag. Example: LTE_RSRQ at -25 gives
				// (-25+20)*100/17 = -29. Relative mode then yields "0%" and strict mode yields
				// "N/A".
				Integer p = entry.getKey().percent(Integer.parseInt(entry.getValue()), !relative);
				percent = p == null ? "N/A" : p + "%";
			}
			// A new HashMap is built on each call, keyed by enum names such as "LTE_RSRP", so
			// callers may change it freely.
			percents.put(entry.getKey().name(), percent);
		}
		return percents;
	}

	private static class NetworkSignal implements ISignal {
		private Map<Signal, String> signals = new EnumMap<Signal, String>(Signal.class);

		@Override
		public Map<Signal, String> getSignals() {
			return signals;
		}
	}
}
