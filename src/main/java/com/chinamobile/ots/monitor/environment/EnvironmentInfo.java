/*
 * Gathers current facts about the device and app behind one process-wide object. init must run
 * first: it stores the application context, which every getter and the non-static inner classes
 * read, and it initialises SignalInfoManager. Each getter builds a fresh result from system
 * services or helper utilities on every call. The only reading that is cached is the CPU figure,
 * which is reused for up to one second.
 */
package com.chinamobile.ots.monitor.environment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;

import com.chinamobile.ots.device.DeviceBean;
import com.chinamobile.ots.device.DeviceInfoManager;
import com.chinamobile.ots.saga.util.NetworkStandbyUtil;
import com.chinamobile.ots.util.common.CellUtil;
import com.chinamobile.ots.util.common.ComponentUtil;
import com.chinamobile.ots.util.common.ConsumptionProcessMemoryUtil;
import com.chinamobile.ots.util.common.DeviceInfoUtil;
import com.chinamobile.ots.util.common.FileSizeFormatter;
import com.chinamobile.ots.util.common.SIMUtil;
import com.chinamobile.ots.util.gps.LocationData;
import com.chinamobile.ots.util.signalInfo.manager.SignalInfoManager;

import java.io.File;

/**
 * 进程内的终端环境信息：终端描述、SIM、小区、信号、资源占用、OTS版本、驻留网络和位置。
 * 每次读取时取当前值；init之前getInstance()返回null
 */
public class EnvironmentInfo {

	private static EnvironmentInfo instance = null;

	private static final String TOP = "/system/bin/top";

	private Context context = null;
	private String cpuPercent = "N/A";
	private long cpuSampleTime = 0;

	private EnvironmentInfo(Context context) {
		this.context = context;
	}

	/**
	 * 以应用上下文建立环境信息，同时初始化信号信息的读取；再次调用时换用新的上下文
	 */
	public static synchronized EnvironmentInfo init(Context context) {
		// Storing the application context means the object does not hold on to a caller's
		// Activity; a second init replaces the instance, so references taken earlier from
		// getInstance keep the old context.
		instance = new EnvironmentInfo(context.getApplicationContext());
		SignalInfoManager.getInstance().init(instance.context);
		return instance;
	}

	public static EnvironmentInfo getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 终端描述，带当前电量和CPU占用
	 */
	public DeviceBean getDeviceInfo() {
		// Every call overwrites the battery and CPU fields of the bean that DeviceInfoManager
		// returns.
		DeviceBean device = DeviceInfoManager.getInstance().getDeviceBean(context);
		device.setBattery(getBattery());
		device.setCpuPercent(getCpuPercent());
		return device;
	}

	public NetworkStandbyUtil.NetworkInfo getNetworkInfo() {
		return NetworkStandbyUtil.getNetworkInfo(context);
	}

	/**
	 * 最近一次定位结果，无定位权限或无结果时为null
	 */
	public LocationData getLocationData() {
		Location location = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// getProviders(true) lists only enabled providers, and the newest fix by time wins,
			// e.g. a network fix from 10 s ago beats a GPS fix from 5 min ago.
			for (String provider : lm.getProviders(true)) {
				Location last = lm.getLastKnownLocation(provider);
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
			}
		} catch (SecurityException e) {
		}
		if (location == null) {
			return null;
		}
		LocationData data = new LocationData();
		data.longitude = location.getLongitude();
		data.latitude = location.getLatitude();
		data.speed = location.getSpeed();
		return data;
	}

	public SimInfo getSimInfo() {
		return new SimInfo();
	}

	public ResConsumeInfo getResConsumeInfo() {
		return new ResConsumeInfo();
	}

	public CellInfo getCellInfo() {
		return new CellInfo();
	}

	public SignalInfo getSignalInfo() {
		return new SignalInfo();
	}

	public OtsInfo getOtsInfo() {
		return new OtsInfo();
	}

	/**
	 * CPU占用，取自top，一秒内重复读取时沿用上次结果；没有top时为N/A
	 */
	private synchronized String getCpuPercent() {
		long now = System.currentTimeMillis();
		// cpuSampleTime starts at 0, so the first call always samples; calls 0 ms and 400 ms after
		// a sample share one value, and a call 1000 ms after it samples again.
		if (now - cpuSampleTime >= 1000) {
			cpuSampleTime = now;
			// Resetting before sampling means a missing top binary yields "N/A" rather than the
			// old figure.
			cpuPercent = "N/A";
			if (new File(TOP).exists()) {
				ConsumptionProcessMemoryUtil processUtil = new ConsumptionProcessMemoryUtil();
				processUtil.initPMUtil();
				cpuPercent = processUtil.cpuPercent;
			}
		}
		return cpuPercent;
	}

	/**
	 * 电量百分比，如"80%"；取不到时为N/A
	 */
	private String getBattery() {
		// Registering a null receiver only returns the last sticky battery broadcast; it does not
		// subscribe to later ones.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return "N/A";
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Integer division truncates: level 37 of scale 50 gives "74%" and level 1 of scale 3
		// gives "33%"; a missing extra (-1) or a zero scale gives "N/A".
		return level < 0 || scale <= 0 ? "N/A" : (level * 100 / scale) + "%";
	}

	/**
	 * The inner classes are non-static so they can read the enclosing instance's context, and each
	 * of their getters queries the system again on every call.
	 */
	public class SimInfo {
		public String getImsi() {
			return SIMUtil.getIMSI(context);
		}
	}

	public class ResConsumeInfo {
		/**
		 * 已用内存，如"1.50 GB"
		 */
		public String getRamOccupty() {
			return FileSizeFormatter.formatFileSize(context, DeviceInfoUtil.getOccupyRAMMemory(context));
		}
	}

	public class CellInfo {
		public String getCid() {
			return CellUtil.getCid(context);
		}

		public String getLac() {
			return CellUtil.getLac(context);
		}

		public String getPci() {
			return CellUtil.getPci(context);
		}

		public String getTac() {
			return CellUtil.getTac(context);
		}
	}

	public class SignalInfo {
		public String getGsmRSSI() {
			return SignalInfoManager.getInstance().getGSMSignal().getGSM_RSSI();
		}

		public String getLteRSRP() {
			return SignalInfoManager.getInstance().getLTESignal().getLTE_RSRP();
		}
	}

	public class OtsInfo {
		public String getOtsVersion() {
			return ComponentUtil.getSelfVersionName(context);
		}

		public String getOtsRevision() {
			return ComponentUtil.getSelfRevision(context);
		}

		public String getOtsPackageName() {
			return context.getPackageName();
		}
	}
}
