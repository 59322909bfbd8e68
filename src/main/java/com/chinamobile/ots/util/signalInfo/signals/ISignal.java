package com.chinamobile.ots.util.signalInfo.signals;

import com.chinamobile.ots.util.signalInfo.enums.Signal;

import java.util.Map;

/**
 * 一种网络的信号读数
 */
public interface ISignal {
	/**
	 * 读数文本，无效读数为"N/A"
	 */
	Map<Signal, String> getSignals();
}
