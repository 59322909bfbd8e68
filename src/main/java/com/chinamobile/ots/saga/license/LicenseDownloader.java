/*
 * Downloads a license file on a background thread: run calls action, which POSTs a JSON
 * description of the device and the login to the given URL and streams the response body to the
 * license path held in LicenseMetaData. postLicenseInfo builds that body from the heartbeat,
 * login, device and SIM singletons and utilities, so those should be populated before the thread
 * starts or the fields are sent as empty strings. The target path is read only once the request
 * has been sent, so LicenseMetaData must already hold it by then.
 */
package com.chinamobile.ots.saga.license;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.ots.monitor.environment.EnvironmentInfo;
import com.chinamobile.ots.saga.heartbeat.HeartbeatBean;
import com.chinamobile.ots.saga.login.LoginManager;
import com.chinamobile.ots.util.common.ComponentUtil;
import com.chinamobile.ots.util.common.DeviceInfoUtil;
import com.chinamobile.ots.util.common.FileUtils;
import com.chinamobile.ots.util.common.MD5Builder;
import com.chinamobile.ots.util.common.SIMUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance performs one download; start it, rather than calling run directly, to keep the
 * network work off the calling thread.
 */
public class LicenseDownloader extends Thread {

    private Context context = null;
    private String downloadUrl = null;

    public LicenseDownloader(Context context, String url) {
        this.context = context;
        downloadUrl = url;
    }

    @Override
    public void run() {
        try {
            // An empty URL, a network error, a write error or an empty result list all end in the
            // catch below, so nothing is reported to whoever started the thread.
            List<String> myFileList = action();
            if (myFileList == null || myFileList.size() == 0) {
                throw new Exception("License Download Failed");
            }
        } catch (Exception e) {
        }
    }

    private List<String> action() throws Exception {
        List<String> myFileList = new ArrayList<String>();

        // Fails before any connection is opened when the URL is null or "".
        if (downloadUrl == null || "".equals(downloadUrl)) {
            throw new Exception("Download information is not complete!");
        }
        URL url = new URL(downloadUrl);
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        httpConn.addRequestProperty("Content-type", "application/json");
        // The response is requested as a gzip archive and is handed unchanged to
        // FileUtils.WriteFile.
        httpConn.addRequestProperty("Accept", "application/x-gzip");
        // Output must be enabled before getOutputStream is called; otherwise HttpURLConnection
        // refuses to give a request body stream.
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        OutputStreamWriter out = new OutputStreamWriter(httpConn.getOutputStream(), "utf8");

        // 拼装post的license请求中的json数据
        String Request_Json = postLicenseInfo();

        out.write(Request_Json);
        out.flush();
        // getInputStream completes the request and waits for the reply; an HTTP error status makes
        // it throw an IOException, so no file is written in that case.
        InputStream in = httpConn.getInputStream();
        String licenseFilePath = LicenseMetaData.getInstance().getLicense_file_path();
        writeFile(in, licenseFilePath);
        myFileList.add(licenseFilePath);
        return myFileList;
    }

    private void writeFile(InputStream is, String filePathName) throws Exception {
        // A null return from FileUtils.WriteFile is treated as a failed write.
        File file = FileUtils.WriteFile(filePathName, is);
        if (file == null) {
            throw new Exception("Writing file error!");
        }
    }

    private String postLicenseInfo() {
        try {
            String clientID = HeartbeatBean.getInstance().getCliendID();
            String authcookie = HeartbeatBean.getInstance().getAuthcookie();
            String model = DeviceInfoUtil.getDeviceModel();
            String imei = DeviceInfoUtil.getIMEI(context);
            String imsi = SIMUtil.getIMSI(context);
            String phoneno = LoginManager.getInstance().getLoginBean(context).getPhoneNo();
            String tools_version = ComponentUtil.getSelfVersionName(context);
            String appid = LoginManager.getInstance().getAppID();
            // When the login manager has no app ID, the OTS package name is used instead, and
            // whichever value was chosen is then hashed.
            if (TextUtils.isEmpty(appid)) {
                appid = EnvironmentInfo.getInstance().getOtsInfo().getOtsPackageName();
            }
            try {
                // If MD5 is unavailable, the catch below leaves appid unhashed and it is sent as
                // is.
                appid = MD5Builder.getMD5(appid);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            JSONObject json = new JSONObject();
            // Null values become empty strings, so every key is present in the request body.
            json.put("clientid",clientID==null?"":clientID);
            json.put("authcookie", authcookie==null?"":authcookie);
            json.put("model", model==null?"":model);
            json.put("imei",  imei==null?"":imei);
            json.put("imsi", imsi==null?"":imsi);
            json.put("phoneno", phoneno==null?"":phoneno);
            json.put("tools_version", tools_version==null?"":tools_version);
            json.put("appid",appid);

            // 日志中不输出authcookie
            JSONObject loggedJson = new JSONObject(json.toString());
            // The copy was made by reparsing the serialized JSON, so removing authcookie here
            // leaves the posted body intact.
            loggedJson.remove("authcookie");
            System.out.println("POST license信息为：" + loggedJson.toString());
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, in which case action posts an empty body.
        return "";
    }
}
