/*
 * Holds the server base address, URLs built from it, task-type codes and server action path names,
 * plus static helpers. The helpers format second-based timestamps, check network connectivity,
 * replace tabs and line breaks, and test strings against character rules. VERSION_INFO,
 * APK_DOWNLOAD and PIC_DOWNLOAD are concatenated once when the class initialises. Reassigning the
 * non-final SERVER_URL5 later does not change them.
 */
package com.example.datiba.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SerUrlS {
	public static String SERVER_URL5 = "http://m.quizhub.example/";// 正式
	public static String VERSION_INFO = SERVER_URL5 + "datiba.txt";
	public static String APK_DOWNLOAD = SERVER_URL5 + "phoneapk/DaTiBa.apk";
	// 获取任务列表
	public static final int TYPE_CESHI = 1;
	public static final int TYPE_ZHIPAI = 2;
	public static final int TYPE_ZANCUN = 3;
	public static final int TYPE_TUIHUI = 4;
	public static final int TYPE_SHENHE = 5;
	public static final int TYPE_CHENGGONG = 6;
	public static final int TYPE_SHIBAI = 7;

	public static final String CESHI_TASK_ACTION = "getJsonProject.action";
	public static final String ZHIPAI_TASK_ACTION = "getTaskAssigned.action";
	public static final String ZANCUN_TASK_ACTION = "getUserPauseProject.action";
	public static final String TUIHUI_TASK_ACTION = "getTaskBack.action";
	public static final String SHENHE_TASK_ACTION = "getProejctforChecking.action";
	public static final String CHENGGONG_TASK_ACTION = "getTaskSuccess.action";
	public static final String SHIBAI_TASK_ACTION = "getTaskFailure.action";
	// 下拉列表
	public static final String SHENG_ACTION = "getJsonShen.action";
	public static final String SHI_ACTION = "getJsonShi.action";
	// 获取配額及配额图片
	public static final String GET_QUOTA_ACTION = "getJsonQuoatOnline.action";
	public static final String GETXMLPAPER_ACTION = "getXmlPaper.action";
	// 登陆操作
	public static String LOGIN_ACTION = "loginClient.action";
	public static final String FEEDBACK_ACTION = "feedBack.action";
	// 注册操作
	public static String REGISTER_ACTION = "registerClientWithVerifyCode.action";
	public static final String FORGET_PASSWORD_ACTION = "forgetPassword.action";
	public static final String MODIFY_USERINFO_ACTION = "setUserInfo.action";
	public static final String USER_INFO_ACTION = "getUserInfo.action";
	//放弃/退回/等操作
	public static final String SUBMMIT_RESULT_ACTION = "submitResult.action";
	//已经临时保存的题
	public static final String ACCESS_SAMPLES_ACTION = "getJosnLookedSample.action";
	//上传答案
	public static final String ACCESS_SAMPLESINFO_ACTION = "backResult.action";
	//验证配额
	public static final String CHECK_QUOTA_ACTION = "checkedQuota.action";
	//监控图片路径
	public static String PIC_DOWNLOAD = SERVER_URL5 + "uploadimg/";
	//提交截屏图片
	public static final String UPLOAD_PICTURE_ACTION = "p/file.action";
	//提交截屏结果
	public static final String SUBMMIT_LOOK_ACTION  = "submitMonitorResult.action";
	//手机登录信息提交
	public static final String PHONE_INFO_ACTION = "submitPhonelog.action";
	// 查询积分
	public static final String QUERY_SCORE_ACTION = "queryScore.action";
	// 提交原始结果
	public static final String UPLOAD_OTS_ACTION = "setOTS.action";
	// 查询积分历史
	public static final String QUERY_SCORE_HISTORY_ACTION = "queryScoreHistory.action";
	// 积分兑换
	public static final String SCORE_EXCHANGE_ACTION = "scoreExchange.action";
	// 验证码
	public static final String GET_SMS_VERIFY_CODE_ACTION = "getSMSVerifyCode.action";
	// 绑定手机号码
	public static final String BIND_PHONE_NUNBER_ACTION = "bindPhoneNumber.action";
	// 重置密码
	public static final String RESET_PASS_ACTION = "modifyPassword.action";
	// 问答问卷询问是否回答过
	public static final String IS_ANSWER_ACTION = "queryUserProjectSampCount.action";
	// 单个任务积分
	public static final String ITEM_JIFEN_ACTION = "queryProjectToIntegral.action";
	// 总积分
	public static final String ALL_JIFEN_ACTION = "queryToatlIntegral.action";
	// 开关消息盒子通知
	public static final String OPEN_INBOX_ACTION = "setSwitchMessage.action";
	// 获取消息盒子内容
	public static final String INBOX_ACTION = "getSystemMessage.action";
	//获取以标记的这个任务列表里的所有任务
	public static final String GET_ALL_TASK_TAGGED_ACTION = "getAllTaskTagged.action";

	/**
	 * 将以秒为单位的时间戳格式化为日期时间字符串
	 * 
	 * @param cc_time
	 *            秒级时间戳
	 */
	public static String getStrTime(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// A null or non-numeric argument makes Long.valueOf throw, since nothing here catches it.
		long lcc_time = Long.valueOf(cc_time);
		// Seconds are scaled to milliseconds for Date, and the output uses the default time zone.
		// For example, "86400" becomes 86400000 ms, shown as 1970-01-02 00:00:00 when the zone is
		// UTC.
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));

		return re_StrTime;
	}

	public static boolean isNetworkConnected(Context context) {
		// A null context, or no active network, returns false without querying anything further.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// Each tab, carriage return or newline is replaced on its own, so "a\r\nb" becomes
			// "a^^b". Null input returns an empty string.
			Pattern p = Pattern.compile("\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("^");
		}
		return dest;
	}

	/**
	 * Returns true only when the trimmed text consists entirely of ASCII letters, digits or CJK
	 * ideographs from U+4E00 to U+9FA5. An empty or whitespace-only string fails the "+" and gives
	 * false, as does null.
	 */
	public static boolean hasCrossScriptRisk(String qString) {
		boolean flag = false;
		String regEx = "^[A-Za-z0-9\u4e00-\u9fa5]+$";
		if (qString != null) {
			String s = qString.trim();
			Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(s);
			if (m.find())
				flag = true;
		}
		return flag;

	}

	/**
	 * Returns true when the trimmed text is anything other than pure ASCII letters and digits, so
	 * "ab1" gives false and both "ab-1" and "" give true. Null gives false.
	 */
	public static boolean haschinase(String qString) {
		boolean flag = false;
		String regEx = "^[A-Za-z0-9]+$";
		if (qString != null) {
			String s = qString.trim();
			Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(s);
			if (!m.find())
				flag = true;
		}
		return flag;

	}

	/**
	 * Returns true when the trimmed text has no '@', so "ab" gives true and "a@b" gives false.
	 * Null gives false.
	 */
	public static boolean hasteshuzifu(String qString) {
		boolean flag = false;
		String regEx = "[@]";
		if (qString != null) {
			String s = qString.trim();
			Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(s);
			if (!m.find())
				flag = true;
		}
		return flag;

	}
}
