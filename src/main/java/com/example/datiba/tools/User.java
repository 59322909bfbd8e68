/*
 * Fetches user JSON text through HttpUtils and turns it into User objects, with the loaders
 * feeding the shared private parser. Blank text, "-1" or "[]" yields null instead of a list.
 * Fields the JSON does not supply keep their declared defaults.
 */
package com.example.datiba.tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {
	public int uId;
	public String uName;
	public String uLogName;
	public String uPwd;
	public boolean savePwd=true;
	public boolean autoLogin=true;
	public boolean offlineState=false;
	public boolean isOffline=false;

	public static List<User> loadUsers(NetType mNetType, String strUrl) {
		String json = HttpUtils.GetJosnUsers(mNetType, strUrl);
		// Callers must handle both null (for these sentinels) and an empty list (when parsing
		// keeps nothing).
		if (json.trim().equals("") || json.trim().equals("-1")
				|| json.trim().equals("[]"))
			return null;
		return parseXmlUsers(json);
	}

	public static List<User> loadUsersName(NetType mNetType, String strUrl,String username) {
		String json = HttpUtils.GetJosnUsersByName(mNetType, strUrl,username);
		if (json.trim().equals("") || json.trim().equals("-1")
				|| json.trim().equals("[]"))
			return null;
		return parseXmlUsers(json);
	}

	/**
	 * Each element needs Uid, Uname, ULogName and Upassword. The inner catch skips an element
	 * lacking any of them, so the list can be shorter than the array. Text that is not a JSON
	 * array is logged and gives an empty list.
	 */
	private static List<User> parseXmlUsers(String result) {
		List<User> datas = new ArrayList<User>();
		try {

			JSONArray arrays = new JSONArray(result);
			for (int i = 0; i < arrays.length(); i++) {
				try {
					JSONObject json = arrays.getJSONObject(i);
					User u = new User();
					u.uId = json.getInt("Uid");
					u.uName = json.getString("Uname");
					u.uLogName = json.getString("ULogName");
					u.uPwd = json.getString("Upassword");
					datas.add(u);
				} catch (Exception ex) {
					continue;
				}
			}
		} catch (JSONException ex1) {
			ex1.printStackTrace();
		}
		return datas;
	}

}
