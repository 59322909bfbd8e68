/*
 * Builds the JSON body of a MOS scoring request from a three-element array holding the imei, the
 * appid and a list of tags.
 */
package com.chinamobile.ots.saga.report.uploadwav;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 录音评分(MOS)请求的JSON请求体
 */
public class UpdateApplyReqJSONWav {

	/**
	 * @param reqentity {String imei, String appid, List&lt;String&gt; MOS标记}
	 * @return {"imei":..,"appid":..,"mostags":[..]}
	 */
	public static String BuildJSON(Object[] reqentity) {
		JSONObject json = new JSONObject();
		try {
			json.put("imei", reqentity[0]);
			json.put("appid", reqentity[1]);
			// Only JSONException is caught, and on it the fields put so far are still returned; a
			// third element that is not a List throws ClassCastException to the caller.
			json.put("mostags", new JSONArray((List<?>) reqentity[2]));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
