/*
 * Maps a report's service number to the test-type string sent with uploads, with "others" as the
 * catch-all.
 */
package com.chinamobile.ots.conf;

/**
 * 测试业务编号与测试类型
 */
public class TestTypeManager {

	/**
	 * 报告文件名中的业务编号(SERVICEID)转为上传时的测试类型，未知编号为others
	 */
	public static String convertTestID2Type(String serviceId) {
		// Calling equals on the literal lets a null serviceId fall through to "others" instead of
		// throwing.
		if ("4991".equals(serviceId)) {
			return "browse";
		} else if ("6431".equals(serviceId)) {
			return "httpupload";
		} else if ("4231".equals(serviceId)) {
			return "httpdownload";
		} else if ("4921".equals(serviceId)) {
			return "deviceinfo";
		} else if ("4291".equals(serviceId)) {
			return "monitor";
		}
		return "others";
	}
}
