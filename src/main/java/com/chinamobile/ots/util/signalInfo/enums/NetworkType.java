/*
 * The three radio families that each Signal entry is grouped under.
 */
package com.chinamobile.ots.util.signalInfo.enums;

/**
 * 信号所属的网络
 */
public enum NetworkType {
	GSM, CDMA, LTE
}
