/*
 * Holds six LTE readings as strings behind plain getters and setters. SignalInfoManager fills one
 * of these objects on each call to getLTESignalPrecentStrict, using the percent map it requests
 * with false.
 */
package com.chinamobile.ots.util.signalInfo.bean;

public class LTESignalPrecentStrict {

	/**
	 * Each field starts as "N/A" and keeps that value only while no setter runs on it. A setter
	 * given null, as happens when a map key is missing, stores null.
	 */
	private String LTE_SIG_STRENGTH = "N/A";
	private String LTE_RSRP = "N/A";
	private String LTE_RSRQ = "N/A";
	private String LTE_SNR = "N/A";
	private String LTE_CQI = "N/A";
	private String LTE_RSSI = "N/A";
	

	public String getLTE_SIG_STRENGTH() {
		return LTE_SIG_STRENGTH;
	}

	public void setLTE_SIG_STRENGTH(String lTE_SIG_STRENGTH) {
		LTE_SIG_STRENGTH = lTE_SIG_STRENGTH;
	}

	public String getLTE_RSRP() {
		return LTE_RSRP;
	}

	public void setLTE_RSRP(String lTE_RSRP) {
		LTE_RSRP = lTE_RSRP;
	}

	public String getLTE_RSRQ() {
		return LTE_RSRQ;
	}

	public void setLTE_RSRQ(String lTE_RSRQ) {
		LTE_RSRQ = lTE_RSRQ;
	}

	public String getLTE_SNR() {
		return LTE_SNR;
	}

	public void setLTE_SNR(String lTE_SNR) {
		LTE_SNR = lTE_SNR;
	}

	public String getLTE_CQI() {
		return LTE_CQI;
	}

	public void setLTE_CQI(String lTE_CQI) {
		LTE_CQI = lTE_CQI;
	}

	public String getLTE_RSSI() {
		return LTE_RSSI;
	}

	public void setLTE_RSSI(String lTE_RSSI) {
		LTE_RSSI = lTE_RSSI;
	}

}
