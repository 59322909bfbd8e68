/*
 * Holds one device description as plain string fields with setters and, for some, getters. Every
 * string starts as "" rather than null, so a getter returns "" until its setter runs;
 * lastUpdateTime alone starts as null. EnvironmentInfo.getDeviceInfo writes the current battery
 * and CPU readings into battery and cpuPercent just before it returns the bean.
 */
package com.chinamobile.ots.device;

/**
 * 终端描述，由DeviceInfoManager生成并保存。battery和cpuPercent为采样时的电量和CPU占用，形如"50%"
 */
public class DeviceBean {

	private String authKey = "";
	private String model = "";
	private String info = "";
	private String type = "";
	private String mfr = "";
	private String belong = "";
	private String os = "";
	private String osVer = "";
	private String osVerCode = "";
	private String imei = "";
	private String mac = "";
	private String hwVer = "";
	private String fwVer = "";
	private String kernelVer = "";
	private String internalVer = "";
	private String bbVer = "";
	private String distinguish = "";
	private String cpu = "";
	private String memory = "";
	private String img = "";
	private String moreinfo = "";
	/**
	 * EnvironmentInfo sets this as a whole-number percent such as "74%", or "N/A" when the level
	 * cannot be read.
	 */
	private String battery = "";
	/**
	 * Holds EnvironmentInfo's top reading, which is refreshed at most once a second, or "N/A".
	 */
	private String cpuPercent = "";
	/**
	 * A boxed Long, so "never set" (null) stays distinct from a time of 0.
	 */
	private Long lastUpdateTime = null;

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMfr() {
		return mfr;
	}

	public void setMfr(String mfr) {
		this.mfr = mfr;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsVer() {
		return osVer;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public void setOsVerCode(String osVerCode) {
		this.osVerCode = osVerCode;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setHwVer(String hwVer) {
		this.hwVer = hwVer;
	}

	public void setFwVer(String fwVer) {
		this.fwVer = fwVer;
	}

	public String getKernelVer() {
		return kernelVer;
	}

	public void setKernelVer(String kernelVer) {
		this.kernelVer = kernelVer;
	}

	public String getInternalVer() {
		return internalVer;
	}

	public void setInternalVer(String internalVer) {
		this.internalVer = internalVer;
	}

	public String getBbVer() {
		return bbVer;
	}

	public void setBbVer(String bbVer) {
		this.bbVer = bbVer;
	}

	public String getDistinguish() {
		return distinguish;
	}

	public void setDistinguish(String distinguish) {
		this.distinguish = distinguish;
	}

	public String getCpu() {
		return cpu;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public String getMemory() {
		return memory;
	}

	public void setMemory(String memory) {
		this.memory = memory;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setMoreinfo(String moreinfo) {
		this.moreinfo = moreinfo;
	}

	public String getBattery() {
		return battery;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public String getCpuPercent() {
		return cpuPercent;
	}

	public void setCpuPercent(String cpuPercent) {
		this.cpuPercent = cpuPercent;
	}

	public void setLastUpdateTime(Long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
