/*
 * Lists each signal reading with its network and a worst-to-best range. percent maps a raw reading
 * onto that range as 0 to 100.
 */
package com.chinamobile.ots.util.signalInfo.enums;

/**
 * 信号项，带所属网络及取值范围(最差值, 最好值)
 */
public enum Signal {
	CDMA_RSSI(NetworkType.CDMA, -120, -40),
	CDMA_ECIO(NetworkType.CDMA, -160, 0),
	EVDO_RSSI(NetworkType.CDMA, -120, -40),
	EVDO_ECIO(NetworkType.CDMA, -160, 0),
	EVDO_SNR(NetworkType.CDMA, 0, 8),
	GSM_SIG_STRENGTH(NetworkType.GSM, 0, 31),
	/**
	 * This range runs downward (7 worst, 0 best); percent still works because the divisor is then
	 * negative, e.g. value 2 gives (2-7)*100/(0-7) = 71.
	 */
	GSM_BIT_ERROR(NetworkType.GSM, 7, 0),
	GSM_RSSI(NetworkType.GSM, -113, -51),
	GSM_ECIO(NetworkType.GSM, -24, 0),
	LTE_SIG_STRENGTH(NetworkType.LTE, 0, 31),
	LTE_RSRP(NetworkType.LTE, -140, -44),
	LTE_RSRQ(NetworkType.LTE, -20, -3),
	LTE_SNR(NetworkType.LTE, -200, 300),
	LTE_CQI(NetworkType.LTE, 0, 15),
	LTE_RSSI(NetworkType.LTE, -113, -51);

	private final NetworkType type;
	private final int worst;
	private final int best;

	Signal(NetworkType type, int worst, int best) {
		this.type = type;
		this.worst = worst;
		this.best = best;
	}

	public NetworkType type() {
		return type;
	}

	/**
	 * 读数在取值范围中的百分比(最差值为0，最好值为100)。strict为true时超出范围返回null，否则截到0或100
	 */
	public Integer percent(int value, boolean strict) {
		// Float division keeps the fraction before rounding. Example: LTE_RSRP with -92 gives
		// (-92+140)*100/96 = 50; with -150 it gives -10.4, rounded to -10, which is out of range.
		int percent = Math.round((value - worst) * 100f / (best - worst));
		if (percent < 0 || percent > 100) {
			if (strict) {
				return null;
			}
			percent = percent < 0 ? 0 : 100;
		}
		return percent;
	}
}
