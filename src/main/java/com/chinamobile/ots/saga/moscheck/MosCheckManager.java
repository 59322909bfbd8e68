/*
 * Single entry point that starts and stops background MOS polling and reads stored scores. One
 * lazily created instance keeps the first Context it was given. startMosCheckThread builds a
 * MosCheckManagerThread with the device IMEI. getMos and updateMos read and write the Mos_Database
 * records that the thread's downloads update.
 */
package com.chinamobile.ots.saga.moscheck;

import android.content.Context;
import android.database.Cursor;

import com.chinamobile.ots.saga.moscheck.db.Mos_Database;
import com.chinamobile.ots.util.common.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Mos评分管理类
 */
public class MosCheckManager {

	/**
	 * 单例对象
	 */
	private static MosCheckManager instance = null;

	/**
	 * 上下文
	 */
	private Context context = null;

	/**
	 * Mos评分管理类线程对象
	 */
	private MosCheckManagerThread checkThread;

	private MosCheckManager(Context context) {
		this.context = context;
	}

	/**
	 * 返回MosCheckManager的单例对象
	 *
	 * @param context
	 *            上下文
	 * @return MosCheckManager的单例对象
	 */
	public synchronized static MosCheckManager getInstance(Context context) {
		// getInstance is synchronized, so only one instance is built. Later calls ignore their
		// context argument.
		if (instance == null) {
			instance = new MosCheckManager(context);
		}
		return instance;
	}

	/**
	 * 初始化MosCheck线程，开始执行循环获取mos评分 记得调用stopMosCheckThread()来结束线程，业务结束时
	 *
	 * @param appID
	 *            调用者中标识客户端应用程序的ID
	 * @param listener
	 *            监听器
	 */
	public void startMosCheckThread(String appID,
			IMosCheckLoopListener listener) {
		// Each call starts a new thread and overwrites checkThread, so stopMosCheckThread reaches
		// only the latest one.
		checkThread = new MosCheckManagerThread(context,
				DeviceInfoUtil.getIMEI(context), appID, listener);
		checkThread.start();
	}

	/**
	 * 结束MosCheck线程，业务结束时
	 */
	public void stopMosCheckThread() {
		if (checkThread != null) {
			// This only clears the loop flag, so the thread ends after its current sleep of up to
			// 30 s.
			checkThread.stopThread();
		}
	}

	/**
	 * 获取某一个业务的所有评分 根据传进来的标签，返回该标签所对应的Mos评分结果。
	 *
	 * @param tag
	 *            Mos评分标记
	 * @return 该次业务的所有Mos评分结果
	 */
	public List<MosBean> getMos(String[] tag) {
		List<MosBean> list = new ArrayList<MosBean>();
		MosBean bean = null;
		for (int i = 0; i < tag.length; i++) {
			mCursor = Mos_Database.getInstance(context).selectmos(tag[i]);
			if (mCursor != null && mCursor.getCount() != 0) {
				// Only the last row per tag survives, because the bean is replaced on each row. A
				// tag with no rows adds nothing, so the list can be shorter than tag.
				while (mCursor.moveToNext()) {
					bean = new MosBean();
					bean.setMosScore(mCursor.getString(2));
					bean.setMosTag(mCursor.getString(1));
					bean.setMosTime(mCursor.getString(0));
				}
				list.add(bean);
			}

			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}

		}

		return list;
	}

	/**
	 * 游标对象
	 */
	private Cursor mCursor;

	/**
	 * 更新数据库某一条Mos评分
	 *
	 * @param mosscore
	 *            评分
	 * @param tag
	 *            Mos标记
	 */
	public void updateMos(String mosscore, String tag) {
		Mos_Database.getInstance(context).updatemosstatus(mosscore, tag);
	}

}
