/*
 * Holds one survey sample and turns the server's JSON arrays into Sample objects or counts.
 * Fetching goes through HttpUtils, and a reply that trims to empty, "-1" or "[]" is treated as no
 * data. Parsing failures are swallowed: loaders return null, and counters return whatever they had
 * counted so far.
 */
package com.example.datiba.model;

import com.example.datiba.tools.HttpUtils;
import com.example.datiba.tools.NetType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sample {
	public String prcode = "";
	public int scode = 0;
	public String scodes = "";
	public int sampleState = 0;
	public String sampleStates = "";
	public int uid = -1;
	public String oneShowStr = "";
	public String allShowStr = "";
	public String results = "";
	public String filds = "";
	public String perPageTime = "";
	public String pscode = "";

	/**
	 * 加载样本列表
	 * 
	 * @param netType
	 * @param strUrl
	 * @param requestType
	 * @return
	 */
	public static List<Sample> loadSample(NetType netType, String strUrl, String requestType) {
		try {
			String strSampleJson = HttpUtils.GetJsonSample(netType, strUrl, requestType);

			if (strSampleJson.trim().equals("") || strSampleJson.trim().equals("-1")
					|| strSampleJson.trim().equals("[]")) {
				return null;
			} else {
				return parseXmlSample(strSampleJson);
			}
		} catch (Exception e) {

		}
		return null;
	}

	private static List<Sample> parseXmlSample(String strSampleJson) {
		JSONArray array = null;
		List<Sample> list = new ArrayList<Sample>();
		try {
			array = new JSONArray(strSampleJson);

			int len = array.length();
			// An element that lacks a required key or has a non-integer Uid is skipped without
			// being added. Only an unparseable array makes the whole result null.
			for (int i = 0; i < len; i++) {
				try {
					Sample sam = new Sample();
					JSONObject obj = array.getJSONObject(i);

					sam.prcode = obj.getString("PrCode");
					sam.sampleStates = obj.getString("SsIds");
					sam.scodes = obj.getString("Scodes");
					sam.uid = obj.getInt("Uid");
					sam.oneShowStr = obj.getString("oneShowStr");
					sam.allShowStr = obj.getString("allShowStr");
					list.add(sam);

				} catch (Exception e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Every element writes into the same Sample, so the last element's values win. An empty array
	 * yields a Sample holding only default values, and any failure returns null. sampleState is
	 * fixed at 7 here.
	 */
	public static Sample parseLookedXmlSample(String strLookedJson) {
		Sample sam = new Sample();

		try {
			JSONArray array = new JSONArray(strLookedJson);

			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = array.getJSONObject(i);
				sam.prcode = obj.getString("PrCode");
				sam.scode = obj.getInt("SCode");
				sam.uid = obj.getInt("Uid");
				sam.filds = obj.getString("filds");
				sam.results = obj.getString("Result");
				sam.sampleState = 7;
				sam.pscode = obj.getString("pscode");

			}
		} catch (Exception e) {
			sam = null;
		}
		return sam;
	}

	/**
	 * 获取已评价样本
	 * 
	 * @param netType
	 * @param strUrl
	 * @param tprcode
	 */
	public static int getLookedSample(NetType netType, String strUrl, String tprcode) {
		int count = 0;

		List<MLookThrough> lm = MLookThrough.loadLookThrough(netType, strUrl, tprcode);
		if (lm != null && lm.size() > 0) {

			for (int i = 0; i < lm.size(); i++) {
				try {
					String prcode = lm.get(i).prcode;
					int scode = lm.get(i).scode;
					String strLookedJson = HttpUtils.GetJsonLookedSample(netType, strUrl, prcode, scode);

					if (!strLookedJson.trim().equals("") && !strLookedJson.trim().equals("-1")
							&& !strLookedJson.trim().equals("[]")) {
						if (parseLookedXmlSample(strLookedJson) != null) {
							count++;
						}
					}
				} catch (Exception e) {

				}
			}
		}
		return count;
	}

	public static int getLookedSamplenew(NetType netType, String strUrl, String tprcode, int uid) {
		int count = 0;
		try {
			String strLookedJson = HttpUtils.GetJosnLookedSamplenew(netType, strUrl, tprcode, "" + uid);

			if (!strLookedJson.trim().equals("") && !strLookedJson.trim().equals("-1")
					&& !strLookedJson.trim().equals("[]")) {
				// The look-through list parsed here is discarded. The count comes from parsing the
				// same reply a second time.
				MLookThrough.parseXmlLookThrough(strLookedJson);
				count = parseLookedXmlSampleCount(strLookedJson);
			}
		} catch (Exception e) {

		}
		return count;
	}

	/**
	 * Counts the elements read before the first failure, since the exception ends the loop. With 3
	 * elements where the second lacks pscode, the result is 1. The filled Sample is not returned.
	 */
	public static int parseLookedXmlSampleCount(String strLookedJson) {
		int count = 0;
		Sample sam = new Sample();
		try {
			JSONArray array = new JSONArray(strLookedJson);

			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = array.getJSONObject(i);
				sam.prcode = obj.getString("PrCode");
				sam.scode = obj.getInt("SCode");
				sam.uid = obj.getInt("Uid");
				sam.filds = obj.getString("filds");
				sam.results = obj.getString("results");
				sam.sampleState = 7;
				sam.pscode = obj.getString("pscode");
				count++;
			}
		} catch (Exception e) {

		}
		return count;
	}
}
