/*
 * Has the same five CDMA and EVDO string fields as CDMASignal, each defaulting to "N/A"; the
 * setters store whatever is passed, null included, without validation or conversion.
 */
package com.chinamobile.ots.util.signalInfo.bean;

public class CDMASignalPrecentRelative {
	private String CDMA_RSSI = "N/A"; // CDMA 接收信号强度指示, 单位dbm
	private String CDMA_ECIO = "N/A"; // CDMA 载波和干扰比
	private String EVDO_RSSI = "N/A"; // EVDO 接收信号强度指示, 单位dbm
	private String EVDO_ECIO = "N/A"; // EVDO 载波和干扰比
	private String EVDO_SNR = "N/A"; // EVDO 信噪比
	
	public String getCDMA_RSSI() {
		return CDMA_RSSI;
	}
	public void setCDMA_RSSI(String cDMA_RSSI) {
		CDMA_RSSI = cDMA_RSSI;
	}
	public String getCDMA_ECIO() {
		return CDMA_ECIO;
	}
	public void setCDMA_ECIO(String cDMA_ECIO) {
		CDMA_ECIO = cDMA_ECIO;
	}
	public String getEVDO_RSSI() {
		return EVDO_RSSI;
	}
	public void setEVDO_RSSI(String eVDO_RSSI) {
		EVDO_RSSI = eVDO_RSSI;
	}
	public String getEVDO_ECIO() {
		return EVDO_ECIO;
	}
	public void setEVDO_ECIO(String eVDO_ECIO) {
		EVDO_ECIO = eVDO_ECIO;
	}
	public String getEVDO_SNR() {
		return EVDO_SNR;
	}
	public void setEVDO_SNR(String eVDO_SNR) {
		EVDO_SNR = eVDO_SNR;
	}

}
