/*
 * Defines where OTS keeps its data on external storage: directory strings relative to the storage
 * root, each starting with "/", plus getFullPath to put the root in front of them. SD_PATH is
 * fixed when the class loads, while getFullPath asks the platform for the root again on every
 * call.
 */
package com.chinamobile.ots;

import android.os.Environment;

/**
 * OTS数据在外部存储上的目录结构，目录名均以"/"开头
 */
public class OTSDirManager {

	/**
	 * 外部存储根目录
	 */
	public static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static String OTS_ROOT_DIR = "/OTS";

	/**
	 * OTS库版本
	 */
	public static String OTS_VERSION_CODE = "1.0";

	/**
	 * 待上传的测试报告
	 */
	public static String OTS_UPLOAD_DIR = OTS_ROOT_DIR + "/upload";

	/**
	 * 待上传的录音文件
	 */
	public static String OTS_UPLOAD_WAV_DIR = OTS_ROOT_DIR + "/uploadwav";

	/**
	 * License文件和验签公钥
	 */
	public static String OTS_LICENSE_DIR = OTS_ROOT_DIR + "/license";

	/**
	 * 上传目录中记录"报告路径&appid;"的状态文件，本身不上传
	 */
	public static String UPLOAD_STATE_FILENAME = "upload_state.cfg";

	/**
	 * 外部存储上的绝对路径，末尾不带分隔符
	 */
	public static String getFullPath(String relDir) {
		// E.g. getFullPath(OTS_UPLOAD_DIR) gives the storage root followed by "/OTS/upload"; a
		// relDir without a leading "/" would be joined straight onto the root's last name.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + relDir;
	}
}
