/*
 * Loads the province list on a background thread and appends each entry to the list the caller
 * passed in. onPreExecute only warns with a toast when there is no network; the request still
 * runs. doInBackground fetches the text, and onPostExecute parses it on the UI thread and adds
 * entries in server order. The caller's list is filled in place, so entries appear in it only
 * after onPostExecute runs.
 */
package com.cmcc.datiba.engine.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.example.datiba.tools.Combox;
import com.example.datiba.tools.HttpUtils_Clint;
import com.example.datiba.tools.NetType;
import com.example.datiba.utils.SerUrlS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 获取省份列表，把每个省份作为Combox(省份名, 省份ID)加入调用者的列表
 */
public class GetShengTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "GetShengTask";
	private Context context;
	private NetType netType;
	private String url;
	private List<Combox> listProvinces;
	/**
	 * Holds the raw reply. It stays null when fetching or re-encoding throws, and onPostExecute
	 * treats null as failure.
	 */
	private String jsonProject_sheng;

	public GetShengTask(Context context, NetType netType, String url, List<Combox> listProvinces) {
		this.context = context;
		this.netType = netType;
		this.url = url;
		this.listProvinces = listProvinces;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!SerUrlS.isNetworkConnected(context)) {
			Toast.makeText(context, R.string.network_connect_failed, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			jsonProject_sheng = HttpUtils_Clint.GetJsonShen(netType, url);
			// Takes the string's ISO-8859-1 bytes and reads them again as UTF-8. This restores
			// UTF-8 text, such as Chinese province names, that had been read as Latin-1.
			jsonProject_sheng = new String(jsonProject_sheng.getBytes("ISO-8859-1"), "utf-8");
		} catch (Exception e) {
			LogTracer.printException(e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The toast is shown here, on the UI thread, when the request failed.
		if (jsonProject_sheng == null) {
			Toast.makeText(context, R.string.network_connect_timeout, Toast.LENGTH_LONG).show();
			return;
		}
		try {
			String json = jsonProject_sheng.trim();
			// Blank text, "-1" and "[]" all mean no provinces. They leave the list unchanged and
			// show no toast.
			if (!json.equals("") && !json.equals("-1") && !json.equals("[]")) {
				JSONArray arrays = new JSONArray(json);
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject obj = arrays.getJSONObject(i);
					// getString throws if either key is missing, which stops the loop; entries
					// added before that element stay in the list.
					listProvinces.add(new Combox(obj.getString("provinceName"), obj.getString("provinceID")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
