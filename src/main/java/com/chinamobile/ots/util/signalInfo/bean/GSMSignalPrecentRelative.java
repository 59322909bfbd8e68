/*
 * Has the same four GSM string fields as GSMSignal, each defaulting to "N/A"; the setters store
 * whatever is passed without validation or conversion.
 */
package com.chinamobile.ots.util.signalInfo.bean;

public class GSMSignalPrecentRelative {
	private String GSM_SIG_STRENGTH = "N/A"; // GSM 信号强度
	private String GSM_BIT_ERROR = "N/A"; // GSM 误码率
	private String GSM_RSSI = "N/A"; // GSM 接收信号强度指示, 单位dbm
	private String GSM_ECIO = "N/A"; // GSM 载波和干扰比
	
	public String getGSM_SIG_STRENGTH() {
		return GSM_SIG_STRENGTH;
	}
	public void setGSM_SIG_STRENGTH(String gSM_SIG_STRENGTH) {
		GSM_SIG_STRENGTH = gSM_SIG_STRENGTH;
	}
	public String getGSM_BIT_ERROR() {
		return GSM_BIT_ERROR;
	}
	public void setGSM_BIT_ERROR(String gSM_BIT_ERROR) {
		GSM_BIT_ERROR = gSM_BIT_ERROR;
	}
	public String getGSM_RSSI() {
		return GSM_RSSI;
	}
	public void setGSM_RSSI(String gSM_RSSI) {
		GSM_RSSI = gSM_RSSI;
	}
	public String getGSM_ECIO() {
		return GSM_ECIO;
	}
	public void setGSM_ECIO(String gSM_ECIO) {
		GSM_ECIO = gSM_ECIO;
	}

}
