/*
 * Tracks connectivity by listening for the connectivity-change broadcast and keeping the latest
 * state in static fields. The register and unregister methods attach one shared receiver instance
 * to the application context. On each broadcast, onReceive checks availability through
 * NetworkUtil, records it and the network type, then notifies observers registered under
 * NET_OBSERVER_NAME through the shared dispatcher. Static getters expose the last recorded values
 * to callers that poll.
 */
package com.chinamobile.ots.util.netstatelistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.chinamobile.ots.util.common.NetworkUtil;
import com.chinamobile.ots.util.log.OTSLog;
import com.chinamobile.ots.util.observer.OTSBaseObserver;
import com.chinamobile.ots.util.observer.OTSObserveDispatcher;

public class NetworkStateReceiver extends BroadcastReceiver {

	private static final String ANDROID_NET_CHANGE_ACTION = ConnectivityManager.CONNECTIVITY_ACTION;
	private static BroadcastReceiver receiver;
	public static final String TAG = NetworkStateReceiver.class.getSimpleName();
	// 当前网络是否打开
	private static Boolean isNetworkAvailable = false;
	/**
	 * Null until a broadcast finds the network available; it is not cleared when the network goes
	 * down, so it keeps the last available type.
	 */
	private static String netType;

	// 单例获取
	private static BroadcastReceiver getReceiver() {
		if (null == receiver) {
			receiver = new NetworkStateReceiver();
		}
		return receiver;
	}

	// 注册这个广播
	public static void registerNetworkStateReceiver(Context mContext) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ANDROID_NET_CHANGE_ACTION);
		// Registering on the application context ties the receiver to the process rather than to
		// the calling component.
		mContext.getApplicationContext().registerReceiver(getReceiver(), filter);
	}

	// 反注册这个广播
	public static void unRegisterNetworkStateReceiver(Context mContext) {
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered; the catch absorbs it.
		if (null != receiver) {
			try {
				mContext.getApplicationContext().unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static Boolean isNetworkAvailable() {
		return isNetworkAvailable;
	}

	public static String getAPNType() {
		return netType;
	}

	public static final String NET_OBSERVER_NAME = "netstateobserver";

	private void notifyObserver() {
		// Observers receive two arguments: the Boolean flag and the type string, which may be null
		// or left over from an earlier connection.
		OTSObserveDispatcher.getInstance().notify(NET_OBSERVER_NAME,
				isNetworkAvailable, netType);
	}

	public static void registerObserver(OTSBaseObserver observer) {
		OTSObserveDispatcher.getInstance().registerListener(NET_OBSERVER_NAME,
				observer);
	}

	public static void removeRegisterObserver(OTSBaseObserver observer) {
		OTSObserveDispatcher.getInstance().unregisterListener(
				NET_OBSERVER_NAME, observer);
	}

	public static void removeAllRegisterObservers() {
		OTSObserveDispatcher.getInstance().unregisterListener(
				NET_OBSERVER_NAME);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Points the static reference at whichever instance receives the broadcast, so
		// unregistering finds it.
		receiver = this;
		// Broadcasts with any other action are ignored.
		if (intent.getAction().equalsIgnoreCase(ANDROID_NET_CHANGE_ACTION)) {
			OTSLog.e(TAG,"网络状态改变");
			if (!NetworkUtil.isNetworkAvailable(context)) {
				// 当网络不可用
				OTSLog.e(TAG,"没有网络连接");
				isNetworkAvailable = false;
			} else {
				OTSLog.e(TAG,"网络连接成功");
				netType = NetworkUtil.getAPNType(context);
				isNetworkAvailable = true;
			}
			// Observers are notified on every change broadcast, even when availability did not
			// change.
			notifyObserver();// 网络状态发生变化后通知Observer监听器
		}
	}

}
