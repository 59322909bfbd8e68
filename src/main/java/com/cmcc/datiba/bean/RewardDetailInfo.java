/*
 * One points ledger entry read from JSON by parseJSON. Every field is text starting empty, and
 * optString turns absent keys into empty strings.
 */
package com.cmcc.datiba.bean;

import org.json.JSONObject;

/**
 * 积分收支明细的一条记录
 */
public class RewardDetailInfo {
	private String date = "";
	private String score = "";
	/** 1001登录送礼，1002签到，1003答题奖励，1004兑换奖品，1005抽奖 */
	private String type = "";
	private String pagerTitle = "";

	public void parseJSON(JSONObject object) {
		date = object.optString("date");
		score = object.optString("score");
		type = object.optString("type");
		pagerTitle = object.optString("pagerTitle");
	}

	public String getDate() {
		return date;
	}

	public String getScore() {
		return score;
	}

	public String getType() {
		return type;
	}

	public String getPagerTitle() {
		return pagerTitle;
	}
}
