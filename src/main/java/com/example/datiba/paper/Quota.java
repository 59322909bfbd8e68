/*
 * Loads quota definitions from a JSON array fetched through HttpUtils_Clint and keeps them in one
 * static list that every Quota instance shares. The loaders fill that list by parsing each array
 * item on its own, so a bad item is skipped and the rest kept. UpdateCurrentNum then evaluates
 * each quota's phone expression against a paper's answers and marks the paper as over quota when a
 * matching, applied quota is full, so a loader must have run first.
 */
package com.example.datiba.paper;

import com.cmcc.framework.log.LogTracer;
import com.example.datiba.tools.HttpUtils_Clint;
import com.example.datiba.tools.NetType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**************************************************
 * Des: 配额
 ***************************************************/
public class Quota {
	private static final String TAG = "Quota";
	/**
	 * Shared by all instances and replaced by each load that builds a list; null until one has.
	 */
	private static List<Quota> quotas = null;

	public String SQ_ID;
	public String PrCode;
	public String SQ_Name;
	public int P_ID;
	public String S_Expression;
	public String Q_Expression;

	public int SQ_CurrentNum;
	public int SQ_QuotaNum;
	/**
	 * 1 when the item's SQ_IsApply text is exactly "true" after trimming, else 0; UpdateCurrentNum
	 * acts only on quotas set to 1.
	 */
	public int SQ_IsApply;

	public String PhoneExpression;

	public String uName;

	public Quota() {
		this.SQ_ID = "";
		this.PrCode = "";
		this.SQ_Name = "";
		this.P_ID = -1;
		this.S_Expression = "";
		this.Q_Expression = "";

		this.SQ_CurrentNum = 0;
		this.SQ_QuotaNum = 0;
		this.SQ_IsApply = 0;
		this.PhoneExpression = "";
		this.uName = "";
	}

	public Quota(String sq_id, String sq_name, String S_Expression,
			String Q_Expression, String PhoneExpression) {
		this();
		this.SQ_ID = sq_id;
		this.SQ_Name = sq_name;
		this.S_Expression = S_Expression;
		this.Q_Expression = Q_Expression;
		this.PhoneExpression = PhoneExpression;
	}

	/**
	 * 加载配额信息
	 * @param netType：离线或在线
	 * @param strUrl ：连接
	 * @param uName：用户
	 * @param prcode ：prcode
	 * @return 配额信息列表
	 * @throws Exception
	 */
	public static List<Quota> loadQuoat(NetType netType, String strUrl, String uName, String prcode)
			throws Exception {
		// An answer that is empty, "-1" or "[]" after trimming yields null without touching the
		// shared list, so a later UpdateCurrentNum still works on whatever list an earlier load
		// left. Other answers go to parseXmlQuota, and any exception there is printed and turns
		// into null.
		String json_quota = HttpUtils_Clint.GetJsonQuota(netType, strUrl, uName,
				prcode);
		LogTracer.printLogLevelDebug(TAG,"测试接口数据:\n"+json_quota);
		if ("".equals(json_quota.trim()) || json_quota.trim().equals("-1")
				|| json_quota.trim().equals("[]")) {
			return null;
		}
		try {
			List<Quota> qList=parseXmlQuota(json_quota);
			return qList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 仅适用于处理在线请求时返回数据的接口
	 * @param netType
	 * @param strUrl
	 * @param prCode
	 * @return
	 * @throws Exception
	 */
	public static List<Quota> loadQuoatOnline(NetType netType, String strUrl,
			String prCode) throws Exception {
		// The shared list is replaced first, so a paper without quotas does not keep the quotas
		// of the paper loaded before it, and a malformed top-level array gives an empty list.
		quotas = new ArrayList<Quota>();
		// Unlike loadQuoat, an empty, "-1" or "[]" answer returns null after the shared list has
		// already been reset to empty.
		String json_quota = HttpUtils_Clint.GetJsonQuoatOnline(netType,
				strUrl, prCode);
		if ("".equals(json_quota.trim()) || json_quota.trim().equals("-1")
				|| json_quota.trim().equals("[]")) {
			return null;
		}
		try {
			JSONArray jArraylist = new JSONArray(json_quota);
			for (int i = 0; i < jArraylist.length(); i++) {
				// Each item is parsed in its own try, so an item missing a key or holding a
				// non-numeric count is logged and dropped while the others are still added.
				try {
					JSONObject item = jArraylist.getJSONObject(i);
					Quota qo = new Quota();
					qo.SQ_ID = item.getString("SQ_ID");
					qo.SQ_Name = item.getString("SQ_Name");
					qo.S_Expression = item.getString("S_Expression");
					qo.Q_Expression = item.getString("Q_Expression");

					qo.SQ_CurrentNum = item.getInt("SQ_CurrentNum");
					qo.SQ_QuotaNum = item.getInt("SQ_QuotaNum");
					qo.SQ_IsApply = ((item.getString("SQ_IsApply").trim()
							.equals("true")) ? 1 : 0);
					qo.PhoneExpression = item.getString("PhoneExpression");
					qo.P_ID = item.getInt("P_ID");
					quotas.add(qo);
				} catch (Exception e) {
					LogTracer.printException(e);
				}
			}
		} catch (JSONException e) {
			LogTracer.printException(e);
		}
		return quotas;
	}

	/**
	 * Parses the JSON answer into a fresh shared list; a top-level parse error leaves the list
	 * empty, and items that fail are skipped one by one as in loadQuoatOnline.
	 */
	private static List<Quota> parseXmlQuota(String json_quota) {
		quotas = new ArrayList<Quota>();
		try {
			JSONArray jArraylist = new JSONArray(json_quota);
			for (int i = 0; i < jArraylist.length(); i++) {
				try {
					JSONObject item = jArraylist.getJSONObject(i);
					Quota qo = new Quota();
					qo.SQ_ID = item.getString("SQ_ID");
					qo.SQ_Name = item.getString("SQ_Name");
					qo.S_Expression = item.getString("S_Expression");
					qo.Q_Expression = item.getString("Q_Expression");

					qo.SQ_CurrentNum = item.getInt("SQ_CurrentNum");
					qo.SQ_QuotaNum = item.getInt("SQ_QuotaNum");
					qo.SQ_IsApply = ((item.getString("SQ_IsApply").trim()
							.equals("true")) ? 1 : 0);
					qo.PhoneExpression = item.getString("PhoneExpression");
					qo.P_ID = item.getInt("P_ID");
					quotas.add(qo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return quotas;
	}

	/**
	 * 计算各配额的手机端表达式
	 * @param prcode ： 项目id
	 * @param uName： 用户名
	 */
	public void UpdateCurrentNum(String prcode, String uName,Paper p,int currentpid) {
		// The loop reads the shared static list, so if no list has been loaded the resulting
		// exception is swallowed by the outer catch and the paper is left unchanged.
		try {
			for (int i = 0; i < quotas.size(); i++) {
				String currentExpress = quotas.get(i).PhoneExpression;
				if (!"".equals(currentExpress)) {
					// LogicExpression.Parse fills the expression using the paper and page id, and
					// ExpressionString.If evaluates it; an exception while evaluating one quota is
					// printed and skips only that quota.
					String expression2 = LogicExpression.Parse(p, currentpid, currentExpress);
					try {
						// 条件成立且已达到配额：超额结束
						if (ExpressionString.If(expression2) && quotas.get(i).SQ_IsApply == 1
								&& quotas.get(i).SQ_CurrentNum >= quotas.get(i).SQ_QuotaNum) {
							// For example SQ_CurrentNum 50 against SQ_QuotaNum 50 with SQ_IsApply
							// 1 and a true expression sets QuotaFull, while 49 does not;
							// JumpResult is only set here, never cleared, so one full quota is
							// enough.
							p.JumpResult = "QuotaFull";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public String toString() {
		return "Quota [SQ_ID=" + SQ_ID + ", PrCode=" + PrCode + ", SQ_Name="
				+ SQ_Name + ", P_ID=" + P_ID + ", S_Expression="
				+ S_Expression + ", Q_Expression=" + Q_Expression
				+ ", SQ_CurrentNum=" + SQ_CurrentNum + ", SQ_QuotaNum="
				+ SQ_QuotaNum + ", SQ_IsApply=" + SQ_IsApply
				+ ", PhoneExpression=" + PhoneExpression + ", uName=" + uName
				+ "]";
	}
}
