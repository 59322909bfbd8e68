/*
 * Uploads one zipped report to the report server as a POST with the appid, test mode, client id
 * and file name in the query string. getAppID builds the appid that callers pass in. setTestMode
 * picks the testmode value, which stays "others" when it is not set. An upload succeeds only on a
 * 200 reply.
 */
package com.chinamobile.ots.saga.report.uploadutil;

import android.text.TextUtils;

import com.chinamobile.ots.monitor.environment.EnvironmentInfo;
import com.chinamobile.ots.saga.heartbeat.HeartbeatBean;
import com.chinamobile.ots.saga.login.LoginManager;
import com.chinamobile.ots.saga.url.SagaUrl;
import com.chinamobile.ots.util.common.MD5Builder;
import com.chinamobile.ots.util.http.manager.OTSSyncHttpClient;
import com.chinamobile.ots.util.log.OTSLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;

import org.apache.http.entity.FileEntity;

/**
 * 将测试报告的zip文件上传到上报服务器(SagaUrl.getReportUploadUrl)
 */
public class UploadFilewrapper {

	/**
	 * Defaults to the same catch-all that TestTypeManager.convertTestID2Type returns.
	 */
	private String testMode = "others";

	public void setTestMode(String testMode) {
		this.testMode = testMode;
	}

	/**
	 * 与登录时相同的appid：设置的appID或包名的MD5
	 */
	public String getAppID() {
		String appid = LoginManager.getInstance().getAppID();
		if (TextUtils.isEmpty(appid) && EnvironmentInfo.getInstance() != null) {
			appid = EnvironmentInfo.getInstance().getOtsInfo().getOtsPackageName();
		}
		try {
			// With no appID set and no EnvironmentInfo, this returns the MD5 of ""; if MD5 is
			// unavailable, the raw appid comes back, and it may be null.
			return MD5Builder.getMD5(appid == null ? "" : appid);
		} catch (NoSuchAlgorithmException e) {
			return appid;
		}
	}

	/**
	 * 上传zipFiles[0]，服务器应答200时成功。files[0]不为null时zip由扫描线程生成，上传成功后删除
	 */
	public boolean uploadFile(String appID, String[] files, String[] zipFiles) {
		File zip = new File(zipFiles[0]);
		if (!zip.isFile()) {
			return false;
		}
		String clientID = HeartbeatBean.getInstance().getCliendID();
		String url;
		try {
			// Each value is URL-encoded, e.g. a file named "a b.zip" is sent as filename=a+b.zip;
			// a missing client id is sent as an empty value.
			url = SagaUrl.getReportUploadUrl() + "?appid=" + URLEncoder.encode(appID, "UTF-8") + "&testmode="
					+ URLEncoder.encode(testMode, "UTF-8") + "&clientid=" + URLEncoder.encode(clientID == null ? "" : clientID, "UTF-8")
					+ "&filename=" + URLEncoder.encode(zip.getName(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		// 每次上传用新的客户端，应答码不受其他请求影响
		OTSSyncHttpClient client = new OTSSyncHttpClient();
		client.post(null, url, null, new FileEntity(zip, "application/zip"), "application/zip");
		// Only exactly 200 counts; 201 or 204 is treated as a failure.
		boolean isSuccess = client.getResponseCode() == 200;
		OTSLog.d("", "111--upload-report-->" + zip.getName() + "--" + client.getResponseCode());
		// The zip is deleted only after a successful upload and only when files[0] is set;
		// otherwise it stays on disk.
		if (isSuccess && files[0] != null) {
			zip.delete();
		}
		return isSuccess;
	}
}
