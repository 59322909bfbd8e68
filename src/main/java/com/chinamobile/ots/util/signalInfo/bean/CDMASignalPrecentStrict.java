/*
 * Holds the same five CDMA and EVDO readings as CDMASignal, as strings defaulting to "N/A". Each
 * setter's parameter shadows its field, so assignment goes through this.; values are stored as
 * given, with no parsing or range checks.
 */
package com.chinamobile.ots.util.signalInfo.bean;

public class CDMASignalPrecentStrict {
    private String CDMA_RSSI = "N/A"; //CDMA 接收信号强度指示, 单位dbm
    private String CDMA_ECIO = "N/A"; //CDMA 载波和干扰比
    private String EVDO_RSSI = "N/A"; //EVDO 接收信号强度指示, 单位dbm
    private String EVDO_ECIO = "N/A"; //EVDO 载波和干扰比
    private String EVDO_SNR = "N/A"; //EVDO 信噪比

    public String getCDMA_RSSI() {
        return CDMA_RSSI;
    }

    public void setCDMA_RSSI(String CDMA_RSSI) {
        this.CDMA_RSSI = CDMA_RSSI;
    }

    public String getCDMA_ECIO() {
        return CDMA_ECIO;
    }

    public void setCDMA_ECIO(String CDMA_ECIO) {
        this.CDMA_ECIO = CDMA_ECIO;
    }

    public String getEVDO_RSSI() {
        return EVDO_RSSI;
    }

    public void setEVDO_RSSI(String EVDO_RSSI) {
        this.EVDO_RSSI = EVDO_RSSI;
    }

    public String getEVDO_ECIO() {
        return EVDO_ECIO;
    }

    public void setEVDO_ECIO(String EVDO_ECIO) {
        this.EVDO_ECIO = EVDO_ECIO;
    }

    public String getEVDO_SNR() {
        return EVDO_SNR;
    }

    public void setEVDO_SNR(String EVDO_SNR) {
        this.EVDO_SNR = EVDO_SNR;
    }
}
