/*
 * Background poller that waits 6 s, then repeatedly collects tags whose status in Mos_Database is
 * "waiting" and asks MosCheckHttpExecute to fetch their scores, sleeping 30 s between rounds.
 * stopThread clears the loop flag, which is only read after each sleep.
 */
package com.chinamobile.ots.saga.moscheck;

import android.content.Context;
import android.database.Cursor;

import com.chinamobile.ots.saga.moscheck.db.Mos_Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Mos评分管理类线程
 */
public class MosCheckManagerThread extends Thread {

	/**
	 * 间隔多久查询一次mos状态,默认30s
	 */
	private long time = 30 * 1000;

	/**
	 * 是否再次获取，如果mos是waiting的话
	 */
	private boolean isInterval = true;

	/**
	 * 设备的IMEI码。调用者中标识设备的唯一ID
	 */
	private String devImei = "";

	/**
	 * 调用者的appID,调用者中标识客户端应用程序的ID
	 */
	private String appid = "";

	/**
	 * 游标对象
	 */
	private Cursor mCursor;

	/**
	 * mos监听器
	 */
	private IMosCheckLoopListener listener = null;

	/**
	 * 等待评分的Mos标记列表
	 */
	private List<String> waitingTags;

	/**
	 * MosCheckManagerThread线程的业务上下文
	 */
	private Context mContext;

	/**
	 * 唯一构造函数
	 *
	 * @param context
	 *            上下文
	 * @param devImei
	 *            设备标记
	 * @param appid
	 *            客户端和应用程序ID
	 * @param listener
	 *            监听器
	 */
	public MosCheckManagerThread(Context context, String devImei, String appid,
			IMosCheckLoopListener listener) {
		mContext = context;
		this.devImei = devImei;
		this.appid = appid;
		this.listener = listener;
	}

	/**
	 * 结束MosCheckManagerThread线程循环
	 */
	public void stopThread() {
		isInterval = false;
	}

	@Override
	public void run() {
		// The network fetch runs inside this thread, so a round's download and unzip time adds to
		// the 30 s gap.
		super.run();
		// 首次查询前先等待一段时间
		try {
			Thread.sleep(6000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// An interrupt only cuts a sleep short and the loop continues; only stopThread ends it.
		while (isInterval) {
			executeCheck();
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 请求服务器 执行mos评分获取线程内容 查询数据库，将所有waiting状态的记录标签加载到waitingTags
	 * ,然后调用 {@link com.chinamobile.ots.saga.moscheck.MosCheckHttpExecute}的
	 * getMos()方法查询mos
	 */
	public void executeCheck() {
		// A fresh list each round, so tags scored in earlier rounds are not resent.
		waitingTags = new ArrayList<String>();
		mCursor = Mos_Database.getInstance(mContext).selectmosstatus();
		if (mCursor != null && mCursor.getCount() != 0) {
			while (mCursor.moveToNext()) {
				// Column 1 holds the tag and column 2 the status; only rows whose status is
				// exactly "waiting" are collected.
				String strTag = mCursor.getString(1);
				if (mCursor.getString(2).equals("waiting")) {
					waitingTags.add(strTag);
				}
			}
			// No request is sent when nothing is waiting.
			if (waitingTags.size() > 0) {
				MosCheckHttpExecute.getMos(mContext, devImei, appid, waitingTags,
						listener);
			}
		}

		// The cursor is closed every round, including when it was empty.
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
	}

}
