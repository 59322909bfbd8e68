/*
 * Holds one compile-time switch, DEBUG, set to true.
 */
package com.chinamobile.ots.util.log;

public class IOTSLoggerConf {
	
	public final static boolean DEBUG = true;
}
