/*
 * Two network kinds that the HTTP helpers take as a parameter on each call.
 */
package com.example.datiba.tools;

/**
 * 网络类型：移动WAP或其他（WIFI、移动NET）
 */
public enum NetType {
	Wap, Wifi
}
