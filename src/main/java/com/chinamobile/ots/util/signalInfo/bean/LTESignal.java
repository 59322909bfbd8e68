/*
 * Holds LTE signal readings as six strings that default to "N/A". Every setter stores its value
 * unchanged except setLTE_SNR, which replaces integer values from -10 to -7 with "N/A" before
 * storing.
 */
package com.chinamobile.ots.util.signalInfo.bean;

public class LTESignal {
	
	private String LTE_SIG_STRENGTH = "N/A"; // LTE 信号强度 
	private String LTE_RSRP = "N/A"; // LTE 参考信号接收功率, 单位dbm
	private String LTE_RSRQ = "N/A"; // LTE 参考信号接收质量
	private String LTE_SNR = "N/A" ; // LTE 信噪比
	private String LTE_CQI = "N/A"; // LTE 信道质量指示
	private String LTE_RSSI = "N/A"; // LTE 接收信号强度指示, 单位dbm  
	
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
	// 取值在 -10 到 -7 之间时视为无效值
	public void setLTE_SNR(String LTE_SNR) {
		// Starts at 0 so that text which fails to parse falls outside the filtered range.
		int sinr = 0;
		try {
			sinr = Integer.parseInt(LTE_SNR);
		} catch(NumberFormatException e) {
			
		}
		// Example: "-8" parses to -8 and is stored as "N/A", while "5" is kept. "abc" leaves sinr
		// at 0 and is stored as given.
		if(sinr >= -10 && sinr <= -7) {
			LTE_SNR = "N/A";
		}
		
		this.LTE_SNR = LTE_SNR;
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
