package com.example.datiba.tools;

/**
 * 网络类型：移动 wap 接入或其他（wifi、net）
 */
public enum NetType {
	Wap, Wifi
}
