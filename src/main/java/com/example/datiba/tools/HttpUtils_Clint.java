package com.example.datiba.tools;

import com.example.datiba.utils.SerUrlS;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 向服务器提交表单（POST）。url 为服务器地址，为空时用 SerUrlS.SERVER_URL5。
 * 响应按 ISO-8859-1 转为文字，调用方再按 utf-8 还原；出错时返回"{}"（调用方当作失败）。
 */
public class HttpUtils_Clint {

	/**
	 * 某用户某项目的配额（JSON数组）
	 */
	public static String GetJsonQuota(NetType netType, String url, String uName, String prcode) {
		return post(netType, url, "getJsonQuota.action", "uName", uName, "prcode", prcode);
	}

	/**
	 * 项目的在线配额（JSON数组）
	 */
	public static String GetJsonQuoatOnline(NetType netType, String url, String prCode) {
		return post(netType, url, SerUrlS.GET_QUOTA_ACTION, "prCode", prCode);
	}

	/**
	 * 省份下的城市 [{cityName,cityID}]
	 */
	public static String GetJsonShi(NetType netType, String url, String shengId, String type) {
		return post(netType, url, SerUrlS.SHI_ACTION, "shengId", shengId, "type", type);
	}

	/**
	 * 修改密码 {"result":"1"}
	 */
	public static String resetPass(NetType netType, String url, String oldPass, String newPass, String uid) {
		return post(netType, url, SerUrlS.RESET_PASS_ACTION, "oldPass", oldPass, "newPass", newPass, "uid", uid);
	}

	/**
	 * 意见反馈 {"result":...}，"-1"为失败
	 */
	public static String Feedbacknew(NetType netType, String url, String content, String userId, String version,
			String model, String osRelease, String imei) {
		return post(netType, url, SerUrlS.FEEDBACK_ACTION, "content", content, "userId", userId, "version", version,
				"model", model, "osRelease", osRelease, "imei", imei);
	}

	/**
	 * 修改用户资料 {"result":"1"}
	 */
	public static String modifyUserInfo(NetType netType, String url, String uid, String uname, String pid,
			String pname, String cityId, String city, String email) {
		return post(netType, url, SerUrlS.MODIFY_USERINFO_ACTION, "uid", uid, "uname", uname, "pid", pid,
				"pname", pname, "cityId", cityId, "city", city, "email", email);
	}

	public static boolean isEmail(String email) {
		return email != null
				&& Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email.trim());
	}

	/**
	 * @param nameValues
	 *            参数名、参数值交替
	 */
	private static String post(NetType netType, String url, String action, String... nameValues) {
		DefaultHttpClient client = HttpUtils.client();
		try {
			HttpPost post = new HttpPost(HttpUtils.server(url) + action);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			for (int i = 0; i + 1 < nameValues.length; i += 2) {
				params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]));
			}
			post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				return "{}";
			}
			return new String(EntityUtils.toByteArray(response.getEntity()), "ISO-8859-1");
		} catch (Exception e) {
			e.printStackTrace();
			return "{}";
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
