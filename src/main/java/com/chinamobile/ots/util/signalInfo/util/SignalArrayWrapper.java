/*
 * Turns one SignalStrength text dump into a String array indexed by Signal ordinal. filterSignals
 * picks a raw value per entry, valid normalises each to integer text or N/A, and derive fills gaps
 * from the paired reading. The finished array is then stored and the listener is given this
 * wrapper. The constructor runs this once, so getFilteredArray is non-null after construction, and
 * each later call replaces the array.
 */
package com.chinamobile.ots.util.signalInfo.util;

import com.chinamobile.ots.util.signalInfo.enums.Signal;
import com.chinamobile.ots.util.signalInfo.listeners.SignalListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将SignalStrength.toString()的文本整理为按Signal顺序排列的读数，每次整理后通知监听器。
 * 支持Android 10起的"CellSignalStrengthXxx: key=value"格式和此前按位置排列的格式
 */
public class SignalArrayWrapper {

	/**
	 * 各Signal在新格式中的来源(所属CellSignalStrength, 键)；null为由RSSI换算的ASU
	 */
	private static final String[][] NAMED = {
		{"Cdma", "cdmaDbm"}, {"Cdma", "cdmaEcio"}, {"Cdma", "evdoDbm"}, {"Cdma", "evdoEcio"}, {"Cdma", "evdoSnr"},
		null, {"Gsm", "ber"}, {"Gsm", "rssi"}, {"Wcdma", "ecno"},
		null, {"Lte", "rsrp"}, {"Lte", "rsrq"}, {"Lte", "rssnr"}, {"Lte", "cqi"}, {"Lte", "rssi"}};

	/**
	 * 各Signal在旧格式中的位置("SignalStrength: gsm ber cdmaDbm cdmaEcio evdoDbm evdoEcio evdoSnr
	 * lteSS rsrp rsrq rssnr cqi ...")；-1为旧格式中没有
	 */
	private static final int[] POSITION = {3, 4, 5, 6, 7, 1, 2, -1, -1, 8, 9, 10, 11, 12, -1};

	private String[] filteredArray = null;
	private SignalListener.UpdateSignal listener = null;

	public SignalArrayWrapper(String signalStrength, SignalListener.UpdateSignal listener) {
		this.listener = listener;
		filterSignals(signalStrength);
	}

	public String[] getFilteredArray() {
		return filteredArray;
	}

	public String[] filterSignals(String signalStrength) {
		Signal[] signals = Signal.values();
		String[] values = new String[signals.length];
		String[] tokens = signalStrength.trim().split("\\s+");
		// A single '=' anywhere marks the key=value format; otherwise values are taken by
		// whitespace position.
		boolean named = signalStrength.contains("=");
		// NAMED and POSITION are read at index i, so both must list entries in exactly the Signal
		// declaration order, one slot per constant.
		for (int i = 0; i < signals.length; i++) {
			if (named) {
				values[i] = NAMED[i] == null ? null : find(signalStrength, NAMED[i][0], NAMED[i][1]);
			} else {
				// The > 0 test also excludes the -1 entries. A dump with too few tokens gives null
				// here, which valid turns into N/A. Example: GSM_SIG_STRENGTH has position 1, so
				// in "SignalStrength: 14 0 ..." it reads "14".
				values[i] = POSITION[i] > 0 && POSITION[i] < tokens.length ? tokens[POSITION[i]] : null;
			}
		}
		// Integer.parseInt(null) throws NumberFormatException, so every null from extraction
		// becomes N/A here. derive relies on this, because it calls equals on each entry.
		for (int i = 0; i < signals.length; i++) {
			values[i] = valid(signals[i], values[i]);
		}
		// 缺少的项由同一网络的读数换算：ASU = (RSSI + 113) / 2，RSSI = 2 * ASU - 113
		derive(values, Signal.GSM_SIG_STRENGTH, Signal.GSM_RSSI, true);
		derive(values, Signal.LTE_SIG_STRENGTH, Signal.LTE_RSSI, true);
		// Runs after the GSM ASU line, so it only fills GSM_RSSI when the strength was reported
		// and the RSSI was not. Example: ASU 20 gives 2*20-113 = -73.
		derive(values, Signal.GSM_RSSI, Signal.GSM_SIG_STRENGTH, false);
		filteredArray = values;
		// filteredArray is assigned first, so the listener already sees the new values through
		// getFilteredArray during the call.
		if (listener != null) {
			listener.setData(this);
		}
		return filteredArray;
	}

	private static String find(String text, String cell, String key) {
		// The lazy [^,}]*? keeps the search inside the named block, up to the next comma or brace.
		// \b stops a key from matching the tail of a longer word. Only an optionally negative
		// integer is captured; anything else gives null.
		Matcher m = Pattern.compile("CellSignalStrength" + cell + ":[^,}]*?\\b" + key + "=(-?\\d+)").matcher(text);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * 不可用的读数(系统以Integer.MAX_VALUE等表示)和GSM的99(未知)记为N/A
	 */
	private static String valid(Signal signal, String value) {
		try {
			int v = Integer.parseInt(value);
			// Example: "2147483647" has magnitude at least 1000 and becomes N/A, while "-95" stays
			// "-95". 99 is N/A only for the two GSM entries. Re-formatting through String.valueOf
			// turns text such as "+5" into "5".
			boolean unknownGsm = v == 99 && (signal == Signal.GSM_SIG_STRENGTH || signal == Signal.GSM_BIT_ERROR);
			return Math.abs(v) >= 1000 || unknownGsm ? "N/A" : String.valueOf(v);
		} catch (NumberFormatException e) {
			return "N/A";
		}
	}

	private static void derive(String[] values, Signal target, Signal source, boolean toAsu) {
		String from = values[source.ordinal()];
		// Fills only an N/A target, and only from a source that is not N/A. Since valid left just
		// integer text or N/A, parseInt cannot fail here.
		if (values[target.ordinal()].equals("N/A") && !from.equals("N/A")) {
			int v = Integer.parseInt(from);
			values[target.ordinal()] = String.valueOf(toAsu ? (v + 113) / 2 : 2 * v - 113);
		}
	}
}
