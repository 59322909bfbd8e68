/*
 * Sends a user profile update (name, province, city and email) on a background thread and reports
 * failures with toasts. onPreExecute only warns when the network is down and does not stop the
 * request. doInBackground stores the server reply in results, or sets mIsHasTimeout when anything
 * throws. onPostExecute then reads those two fields on the main thread. A reply of "{}", or JSON
 * whose "result" is not "1", shows the failure toast, and a "1" shows nothing.
 */
package com.cmcc.datiba.engine.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.tools.HttpUtils_Clint;
import com.example.datiba.tools.NetType;
import com.example.datiba.tools.SystemInfo;
import com.example.datiba.utils.SerUrlS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户昵称
 */
public class ResetUserNameTask extends AsyncTask<Void, Void, Void> {

	 
	private static final String TAG = "ResetUserNameTask";
	private Context context;
	private NetType netType;
	private String url;
	private String results;
	private String uid;
	private String uname;
	private String pid;
	private String pname;
	private String cityId;
	private String city;
	private String email;
	/**
	 * Set by any exception in doInBackground, not only a timeout; when it is set, onPostExecute
	 * shows the timeout toast and returns before results is read.
	 */
	private boolean mIsHasTimeout;
	
	public ResetUserNameTask(Context context, NetType netType, String url,
			String uid,String uname,String pid, String pname, String cityId, String city,
			String email) {
		super();
		this.context = context;
		this.netType = netType;
		this.url = url;
		this.uid = uid;
		this.uname = uname;
		this.pid = pid;
		this.pname = pname;
		this.cityId = cityId;
		this.city = city;
		this.email = email;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The toast is only a warning; the task still goes on to doInBackground.
		if (!SerUrlS.isNetworkConnected(context)) {
			Toast.makeText(context, "网络未连接", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		try {
			results = HttpUtils_Clint.modifyUserInfo(netType, url, uid,uname,pid,pname,cityId,city,email);
			// Treats the reply's characters as ISO-8859-1 bytes and decodes those bytes again as
			// UTF-8, so a Chinese character that arrived as three Latin-1 characters becomes one
			// character.
			results = new String(results.getBytes("ISO-8859-1"), "utf-8");
			LogTracer.printLogLevelDebug(TAG, "修改用户信息的返回值==" + results);
		} catch (Exception e) {
			mIsHasTimeout = true;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (mIsHasTimeout) {
			Toast.makeText(context, "网络请求超时", Toast.LENGTH_LONG).show();
			return;
		}
		if(DaTiBaApplication.preference.getInt("modify", 0) ==100){
			// Exact string match, so an empty JSON object with any whitespace inside takes the
			// JSON branch instead.
			if (results.equals("{}")) {
				SystemInfo.Toast(context, "修改失败");
			} else {
				final JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(results);
					// optString gives "" when the key is absent, so a reply with no "result"
					// counts as a failure.
					String resultStr = jsonObject.optString("result");
					if(resultStr.equals("1")){
				
					}else {
						SystemInfo.Toast(context,"修改失败");
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged and shows no toast to the user.
					e.printStackTrace();
				}
			}
		}else{
			if (results.equals("{}")) {
				SystemInfo.Toast(context, "修改失败");
			} else {
				final JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(results);
					String resultStr = jsonObject.optString("result");
					if(resultStr.equals("1")){
					
					}else {
						SystemInfo.Toast(context,"修改失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

}
