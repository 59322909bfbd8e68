/*
 * Mutable holder for a project's settings, with public fields that start at Java defaults.
 * loadProject fetches a user's project list over HTTP and fills in only the code, name and opening
 * words of each entry; all other fields stay at their defaults.
 */
package com.example.datiba.paper;

import com.example.datiba.tools.HttpUtils;
import com.example.datiba.tools.NetType;
import com.example.datiba.utils.SerUrlS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目（问卷）信息，经Intent在界面之间传递（见 SystemInfo.getProjectInfo/pushProjectInfo）
 */
public class Project {
	public String prcode;
	public String prname;
	public String beginWords;
	public String endWords;
	public String lang;
	public String sampleCount;
	public String ResultFields;
	public String ResultValues;
	public String SamShowStr;
	public boolean hasQtag;
	public boolean isMustOpenity;
	public boolean isMonitor;
	public boolean isDeleteSample;
	public boolean CanEditResult;
	public boolean uploadinfo;
	public boolean isUploadRP;
	public boolean isOnlineQuota;
	public String[] scodes;
	public String[] ssids;
	public int scode;
	public int samplestate;
	public int finishType;
	public int CurrentPageId;
	public int SampleId;
	public int recordType;
	public int randomRecordCount;

	public Project() {
	}

	/**
	 * 下载用户的项目列表
	 * 
	 * @return 项目列表，无数据时返回null
	 */
	public static List<Project> loadProject(NetType netType, String url, String uid, boolean isUpdateNum)
			throws Exception {
		// uid is URL-encoded, and isUpdateNum is sent as the text "true" or "false".
		String json = HttpUtils.get(netType, HttpUtils.server(url) + SerUrlS.CESHI_TASK_ACTION + "?uid="
				+ HttpUtils.encode(uid) + "&isUpdateNum=" + isUpdateNum);
		// HttpUtils.get returns "" on any failure, so a network error and an empty list both come
		// back as null. A body that is not valid JSON, or an object without "data", throws
		// JSONException to the caller.
		if ("".equals(json.trim()) || json.trim().equals("-1") || json.trim().equals("[]")) {
			return null;
		}
		List<Project> list = new ArrayList<Project>();
		// 项目数组，或 {"result":"1","data":[...]} 中的data
		JSONArray array = json.trim().startsWith("[") ? new JSONArray(json) : new JSONObject(json).getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Project pro = new Project();
			// optString returns "" for a missing key, so these three fields are filled even when
			// the server omits them.
			pro.prcode = obj.optString("Pr_Code");
			pro.prname = obj.optString("Pr_Name");
			pro.beginWords = obj.optString("Pr_BeginWords");
			list.add(pro);
		}
		return list;
	}
}
