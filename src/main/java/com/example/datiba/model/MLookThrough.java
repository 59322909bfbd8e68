/*
 * Evaluation records fetched from the server as a JSON array and turned into objects with public
 * fields. Both loaders call HttpUtils and return null for an empty, "-1" or "[]" reply or for any
 * exception; otherwise they hand the reply to parseXmlLookThrough.
 */
package com.example.datiba.model;

import com.cmcc.framework.log.LogTracer;
import com.example.datiba.tools.HttpUtils;
import com.example.datiba.tools.NetType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MLookThrough {
	public int id = 0;
	public String prcode = "";
	public int scode = 0;
	public int uid = 0;
	public String LTime = "";
	public String LResult = "";
	public String score = "";

	/**
	 * 加载评价记录列表
	 * 
	 * @param netType
	 * @param strUrl
	 * @param prcode
	 * @return 无数据或出错时返回null
	 */
	public static List<MLookThrough> loadLookThrough(NetType netType, String strUrl, String prcode) {

		// Any exception is swallowed, and the method falls through to return null.
		try {
			String strLookThrouJson = HttpUtils.GetJsonLookThrough(netType, strUrl, prcode);

			if (strLookThrouJson.trim().equals("") || strLookThrouJson.trim().equals("-1")
					|| strLookThrouJson.trim().equals("[]")) {
				return null;
			} else {
				return parseXmlLookThrough(strLookThrouJson);
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static List<MLookThrough> loadLookThroughnew(NetType netType, String strUrl, String prcode, int uid) {

		try {
			// The uid is sent as its decimal string, for example 42 as "42".
			String strLookThrouJson = HttpUtils.GetJosnLookThroughnew(netType, strUrl, prcode, Integer.toString(uid));

			if (strLookThrouJson.trim().equals("") || strLookThrouJson.trim().equals("-1")
					|| strLookThrouJson.trim().equals("[]")) {
				return null;
			} else {
				return parseXmlLookThrough(strLookThrouJson);
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 评价记录json转实体类
	 * 
	 * @param strLookThrouJson
	 * @return
	 */
	public static List<MLookThrough> parseXmlLookThrough(String strLookThrouJson) {
		JSONArray array = null;
		List<MLookThrough> list = new ArrayList<MLookThrough>();
		try {
			// A reply that is not a JSON array returns null, while a bad element is logged and
			// skipped. For three elements where the second lacks Score, the list holds two
			// records.
			array = new JSONArray(strLookThrouJson);

			int len = array.length();
			for (int i = 0; i < len; i++) {
				try {
					MLookThrough looker = new MLookThrough();
					JSONObject obj = array.getJSONObject(i);

					looker.prcode = obj.getString("PrCode");
					looker.scode = obj.getInt("SCode");
					looker.uid = obj.getInt("Uid");
					looker.LResult = obj.getString("Result");
					looker.LTime = obj.getString("LTime");
					looker.score = obj.getString("Score");
					list.add(looker);

				} catch (Exception e) {
					LogTracer.printException(e);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
}
