/*
 * Has the same six LTE string fields as LTESignal, each defaulting to "N/A". Unlike LTESignal, its
 * SNR setter stores values from -10 to -7 as given; every setter stores its argument unchanged.
 */
package com.chinamobile.ots.util.signalInfo.bean;

public class LTESignalPrecentRelative {
	private String LTE_SIG_STRENGTH = "N/A"; // LTE 信号强度 
	private String LTE_RSRP = "N/A"; // LTE 参考信号接收功率 dBm
	private String LTE_RSRQ = "N/A"; // LTE 参考信号接收质量
	private String LTE_SNR = "N/A" ; // LTE 信噪比
	private String LTE_CQI = "N/A"; // LTE 信道质量指示
	private String LTE_RSSI = "N/A"; // LTE 接收信号强度指示 dBm
	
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
