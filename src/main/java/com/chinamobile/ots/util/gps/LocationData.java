/*
 * Mutable holder for a position and a speed; every field defaults to 0.
 */
package com.chinamobile.ots.util.gps;

/**
 * 位置信息：经纬度(度)和速度(米/秒)
 */
public class LocationData {
	public double longitude;
	public double latitude;
	public float speed;
}
