package com.chinamobile.ots.saga.moscheck;

import java.util.List;

/**
 * Mos评分获取循环获取监听
 */
public interface IMosCheckLoopListener {

	/**
	 * 获取到Mos评分的回调方法
	 * @param beansList Mos评分列表
	 */
	public void onCheckFinish(List<MosBean> beansList);
}
