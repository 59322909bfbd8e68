/*
 * Fetches a device's registration and license record from a server with a blocking HTTP GET, keyed
 * by IMEI, an MD5 app id and an optional license id. parseRegisterInfoJsonStr turns the returned
 * JSON string into a RegisteredInfo. appid starts as the MD5 of the package name and can be
 * replaced through setAppid. isCheckLicenseState decides whether the license id from LicenseHelper
 * is put into the query. getRegisterInfoAsync runs getRegisterInfo on a new thread and hands the
 * resulting string to the listener.
 */
package com.chinamobile.ots.saga.register;

import android.content.Context;

import com.chinamobile.ots.conf.GlobalConf;
import com.chinamobile.ots.saga.license.util.LicenseHelper;
import com.chinamobile.ots.saga.url.SagaUrl;
import com.chinamobile.ots.util.common.DeviceInfoUtil;
import com.chinamobile.ots.util.common.FileUtils;
import com.chinamobile.ots.util.common.MD5Builder;
import com.chinamobile.ots.util.common.NetworkUtil;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInfoObtain {
	private Context mContext = null;
	private String appid ;
	private boolean isCheckLicenseState = true;
	public RegisterInfoObtain(Context context) {
		mContext = context;
		try {
			// If hashing fails, appid stays null and the query later carries the text
			// "appid=null".
			appid = MD5Builder.getMD5(mContext.getPackageName());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	public void setCheckLicenseState(boolean isCheckLicenseState){
		this.isCheckLicenseState = isCheckLicenseState;
	}
	public void setAppid(String appid){
		// Any value containing a dot, such as a package name, is hashed first. A value without a
		// dot, such as an existing hash, is stored unchanged.
		if(appid.contains("com.")||appid.contains("net.")||appid.contains(".")){
			try {
				appid = MD5Builder.getMD5(appid);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		this.appid = appid;
	}
	public void getRegisterInfoAsync(final OnRegisterInfoListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With a null listener the thread ends without making any request. The callback
				// runs on this worker thread, not on the caller's thread.
				if (listener != null) {
					listener.onRegisterObtain(getRegisterInfo());
				}
			}
		}).start();
	}

	public String getRegisterInfo() {
		String registerInfo = "";
		// When the server cannot be reached, the method returns "" at once without building a
		// request.
		boolean isNetworkConnect2Server = NetworkUtil
				.isCouldConnectToServer(SagaUrl.DEVICE_ONLINE_CHECK_SERVER, "{}");
		if (isNetworkConnect2Server) {
			String licenseId = "";
			if(isCheckLicenseState){
				LicenseHelper licenseHelper =LicenseHelper.getInstance();
				licenseId = licenseHelper.getLiscenseObject().licenseid;
			}
			HttpParams params = new BasicHttpParams();
			// Connect and read timeouts are both 6000 ms, so a stalled server blocks this call for
			// at most about that long per phase.
			HttpConnectionParams.setConnectionTimeout(params, 6000);
			HttpConnectionParams.setSoTimeout(params, 6000);
			HttpClient httpClient = new DefaultHttpClient(params);
			// When license checking is off, licenseId stays "" and the query ends with an empty
			// licenseid=.
			HttpGet httpGet = new HttpGet(SagaUrl.LicenseUrl.LICENSE_INFO_OBTAIN+"imei="+DeviceInfoUtil.getIMEI(mContext)+"&appid="+appid+"&licenseid="+licenseId);
			try {
				HttpResponse response = httpClient.execute(httpGet);
				// A status other than 200, or an I/O error, leaves registerInfo as "".
				if (response.getStatusLine().getStatusCode() == 200) {
					registerInfo = FileUtils.readFromInputStream(
							response.getEntity().getContent(), null);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// For DebugCTPType 0, 1 or 2 the body is read as a JSON wrapper and replaced by its
			// "detail" string. If parsing fails, which includes the empty body, the raw text is
			// kept. Any other value returns the body as received.
			switch (GlobalConf.DebugCTPType) {
			case 0:
			case 1:
			case 2:
				try {
					registerInfo = new JSONObject(registerInfo)
							.getString("detail");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

		return registerInfo;
	}

	public RegisteredInfo parseRegisterInfoJsonStr(String jsonStr) {
		RegisteredInfo registeredInfo = new RegisteredInfo();
		// Null or empty input yields a RegisteredInfo whose fields are all null.
		if(jsonStr!=null&&!jsonStr.equals("")){
			try {
				// getString throws on any missing key and lands in the empty catch. Fields set
				// before that key stay filled, and currentStatus stays null.
				JSONObject obj = new JSONObject(jsonStr);
				registeredInfo.description = obj.getString("description");
				registeredInfo.distributeTime = obj.getString("distributetime");
				registeredInfo.expireTime = obj.getString("expiretime");
				registeredInfo.imsi = obj.getString("imsi");
				registeredInfo.imei = obj.getString("imei");
				registeredInfo.model = obj.getString("model");
				registeredInfo.remark = obj.getString("remark");
				registeredInfo.toolsversion = obj.getString("toolsversion");
				registeredInfo.name = obj.getString("name");
				registeredInfo.location = obj.getString("location");
				registeredInfo.licensetype = obj.getString("licensetype");
				registeredInfo.licenseStatus = obj.getString("licensestatus");
				registeredInfo.licenseState = obj.getString("licensestate");
				String currentStatus = "Authorized";
				// An empty name or either of the two listed names marks the record Unauthorized
				// and masks name and location as "None"; any other name means Authorized.
				if(registeredInfo.name.equals("")||registeredInfo.name.equals("公众用户")||registeredInfo.name.equals("Public")){
					currentStatus = "Unauthorized";
					registeredInfo.name ="None";
					registeredInfo.location = "None";
				}
				registeredInfo.currentStatus = currentStatus;
			} catch (JSONException e) {
				
			}
		}
		return registeredInfo;
	}
	
	public interface OnRegisterInfoListener {
		void onRegisterObtain(String registerInfo);
	}
	
	/**
	 * Non-static inner class, so creating one requires an enclosing RegisterInfoObtain instance.
	 */
	public class RegisteredInfo{
			public String description;
			public String distributeTime;
			public String expireTime;
			public String imsi;
			public String imei;
			public String model;
			public String remark;
			public String toolsversion;
			public String name;
			public String location;
			public String licenseStatus;
			public String licensetype;
			public String currentStatus;
			public String licenseState;
	}
}
