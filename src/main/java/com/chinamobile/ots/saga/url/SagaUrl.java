/*
 * Builds the server's endpoint URLs from one "ip:port" setting that is read when the class loads.
 * BASE and the nested classes' constants are fixed from IP and PORT at that moment, so later
 * changes to the public IP or PORT fields alter none of them. The report upload server is kept
 * apart: it starts as the same host and port, updateReportIPAndPort can change it, and
 * getReportUploadUrl reads it fresh on each call.
 */
package com.chinamobile.ots.saga.url;

/**
 * 测试管理服务器(CTP)的接口地址。服务器地址取自系统属性ots.saga.server("ip:port")，
 * 未设置时为本机127.0.0.1:18766
 */
public class SagaUrl {

	private static final String SERVER = System.getProperty("ots.saga.server", "127.0.0.1:18766");

	/**
	 * CTP服务器IP
	 */
	public static String IP = SERVER.split(":")[0];

	/**
	 * CTP服务器端口，也是测试服务器未写端口时的默认端口
	 */
	public static String PORT = SERVER.split(":")[1];

	private static final String BASE = "http://" + IP + ":" + PORT + "/ctp/";

	/**
	 * 终端在线检查地址，登录成功后由服务器下发的config.sync替换
	 */
	public static String DEVICE_ONLINE_CHECK_SERVER = BASE + "online";

	private static String reportIP = IP;
	private static String reportPort = PORT;

	/**
	 * 以"ip:port"或"ip"更新上报结果的服务器
	 */
	public static void updateReportIPAndPort(String uploadServer) {
		// The text is trimmed and then split: "h:81" sets host "h" and port "81", while "h" alone
		// keeps the current report port.
		String[] pair = uploadServer.trim().split(":");
		updateReportIPAndPort(pair[0], pair.length > 1 ? pair[1] : reportPort);
	}

	public static void updateReportIPAndPort(String ip, String port) {
		reportIP = ip;
		reportPort = port;
	}

	/**
	 * 上报测试结果的地址
	 */
	public static String getReportUploadUrl() {
		return "http://" + reportIP + ":" + reportPort + "/ctp/report/upload";
	}

	public static class LoginUrl {
		public static final String LOGIN = BASE + "login";
	}

	public static class HeartbeatUrl {
		public static final String HEARTBEAT = BASE + "heartbeat";
	}

	public static class LicenseUrl {
		public static final String LISCENSE_DOWNLOAD_URL = BASE + "license/download";
		/**
		 * 查询参数直接接在后面
		 */
		public static final String LICENSE_INFO_OBTAIN = BASE + "license/info?";
	}

	/**
	 * 资源列表地址，参数直接接在后面
	 */
	public static class ResourceUpdateUrl {
		public static final String TESTANDCTPSERVER_PREFIXURL = BASE + "res/server/";
		public static final String DEVICESERVER_PREFIXURL = BASE + "res/device/";
		public static final String LICENSEINFO_PREFIXURL = BASE + "res/license/";
		public static final String WEB_PREFIXURL = BASE + "res/web/";
		public static final String VIDEO_PREFIXURL = BASE + "res/video/";
	}
}
