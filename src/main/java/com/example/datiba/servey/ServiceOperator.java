/*
 * Starts or signals a background service through one shared static Intent with action
 * "com.bistone.survey_Demo". The Intent carries the server URL, a net-type code (1 for Wap, 2 for
 * Wifi, left out otherwise) and an isStart flag of 1 or 0. It is built on first use and then
 * reused, so its URL and net type come from that first call.
 */
package com.example.datiba.servey;

import android.content.Context;
import android.content.Intent;

import com.example.datiba.tools.NetType;
import com.example.datiba.tools.SystemInfo;

public class ServiceOperator {

	public static Intent intent = null; 

	public static void StartService(Context context)
	{
		// 启动后台服务
		if (intent == null) {
			intent = new Intent(
					"com.bistone.survey_Demo");
			intent.setPackage(context.getPackageName());
			intent.putExtra("url",
					SystemInfo.getServerUrl(context));
			NetType type = SystemInfo.getNetType(context);
			if (type == NetType.Wap) {
				intent.putExtra("nettype", 1);
			} else {
				if (type == NetType.Wifi) {
					intent.putExtra("nettype", 2);

				}
			}
		}
		// putExtra replaces the earlier isStart value on the shared Intent, so the same object
		// serves both start and stop.
		intent.putExtra("isStart", 1);
		context.startService(intent);
	}
	
	public static void StopService(Context context)
	{
		// 通知后台服务停止
		if (intent == null) {
			intent = new Intent(
					"com.bistone.survey_Demo");
			intent.putExtra("url",
					SystemInfo.getServerUrl(context));
			NetType type = SystemInfo.getNetType(context);
			if (type == NetType.Wap) {
				intent.putExtra("nettype", 1);
			} else {
				if (type == NetType.Wifi) {
					intent.putExtra("nettype", 2);

				}
			}
		}
		intent.putExtra("isStart", 0);
		context.startService(intent);
	}
	
}
