/*
 * Keeps server lists, device lists and web, video and license info as JSON strings in a
 * preferences store named "serverRes", and fetches any of them from the cloud on request. The
 * singleton must be given a Context through init before any get or update call, since those read
 * the store through getSP and only clearData recreates it when it is missing. Each get method
 * returns the cached string and, if asked and nothing is cached, calls its update method. That
 * method builds a URL with ResourceUpdateUrlFactory, fetches it through getInfoFromCloud and saves
 * a non-empty result via saveData. queryServerObjects turns one such string into ServerObject
 * entries.
 */
package com.chinamobile.ots.saga.updateres;

import android.content.Context;
import android.os.Build;

import com.chinamobile.ots.saga.url.SagaUrl;
import com.chinamobile.ots.util.common.NetworkUtil;
import com.chinamobile.ots.util.handler.HandlerWorkingManager;
import com.chinamobile.ots.util.handler.OnHandlerWorking;
import com.chinamobile.ots.util.http.manager.OTSHttpClientManager;
import com.chinamobile.ots.util.sharedpreferences.OTSSharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceUpdateManager {

    private static final String CONFNAME = "serverRes";
    public static final String ALLTESTSERVER="all";
    public static final String FTPSERVER="ftp";
    public static final String SPEEDTESTSERVER="speedtest";
    public static final String CTPSERVER="ctp";
    public static final String WEBJSON = "web";
    public static final String VIDEOJSON = "video";
    public static final String LICENSEINFOJSON = "license";
    public static final String LANGUAGE_PARAM = "zh";
    public static final String LANGUAGE_PARAM_EN = "en";
    public static final int LICENSE_PARAM = 101;
    public static final int LICENSE_PARAM_EN = 10001;

    private OTSSharedPreferencesUtil sp = null;
    private Context mContext = null;

    /**
     * Holder class: the instance is created when getInstance first touches it, and class loading
     * makes that creation happen once.
     */
    private static class ResourceUpdateManagerContainer {
        private static ResourceUpdateManager instance = new ResourceUpdateManager();
    }

    private ResourceUpdateManager() {
        
    }

    public static ResourceUpdateManager getInstance() {
        return ResourceUpdateManagerContainer.instance;
    }

    /**
     * Sets the context and store on the shared instance, replacing any earlier ones, and returns
     * it for chaining; calling it again with another Context swaps the store too.
     */
    public ResourceUpdateManager init(Context context) {
        getInstance().setContext(context);
        getInstance().setSP(new OTSSharedPreferencesUtil(context, CONFNAME));
        return getInstance();
    }

    /**
     * If the store is missing, it is built from the held Context before clearing.
     */
    public synchronized void clearData() {
        if (getInstance().getSP() == null) {
            getInstance().setSP(new OTSSharedPreferencesUtil(getInstance().getContext(), CONFNAME));
        }
        getInstance().getSP().clear();
    }

    /**
     * Returns the cached CTP server JSON. With getFromServerIfNone and an empty cache it fetches,
     * so "" means nothing was cached and the fetch gave nothing.
     */
    public String getCloudServerJsonStr(boolean getFromServerIfNone) {
        String serversJsonStr = getInstance().getSP().getString(CTPSERVER, "");
        if (getFromServerIfNone && (serversJsonStr == null || serversJsonStr.equals(""))) {
            serversJsonStr = this.updateCloudServerJsonStr();
        }
        return serversJsonStr;
    }
    
    public String getTestServerJsonStr(String type,boolean getFromServerIfNone) {
        String serversJsonStr = getInstance().getSP().getString(type, "");
        if (getFromServerIfNone && (serversJsonStr == null || serversJsonStr.equals(""))) {
            serversJsonStr = this.updateTestServerJsonStr(type);
        }
        return serversJsonStr;
    }

    public void clear() {
        clearData();
    }

    /**
     * The cache key is the device model, so each model has its own entry, and the update method
     * saves under that same key.
     */
    public String getDeviceListJsonStr(boolean getFromServerIfNone) {
        String deviceType = Build.MODEL;
        String deviceListJsonStr = getInstance().getSP().getString(deviceType, "");
        if (getFromServerIfNone && (deviceListJsonStr == null || deviceListJsonStr.equals(""))) {
            deviceListJsonStr = this.updateDeviceListJsonStr();
        }
        return deviceListJsonStr;
    }


    /**
     * language must be non-null; any value other than "en" becomes "zh". The language only reaches
     * the fetch: the cache has one key for all languages, so a cached entry is returned whatever
     * language is asked.
     */
    public String getWebJsonStr(String language, boolean getFromServerIfNone) {
        String paramLanguage = LANGUAGE_PARAM;
        if(language.equals("en")) {
            paramLanguage = LANGUAGE_PARAM_EN;
        } else if(language.equals("zh")) {
            paramLanguage = LANGUAGE_PARAM;
        }
        String serversJsonStr = getInstance().getSP().getString(WEBJSON, "");
        if (getFromServerIfNone && (serversJsonStr == null || serversJsonStr.equals(""))) {
            serversJsonStr = this.updateWebJsonStr(paramLanguage);
        }
        return serversJsonStr;
    }

    public String getVideoJsonStr(String language, boolean getFromServerIfNone) {
        String paramLanguage = LANGUAGE_PARAM;
        if(language.equals("en")) {
            paramLanguage = LANGUAGE_PARAM_EN;
        } else if(language.equals("zh")) {
            paramLanguage = LANGUAGE_PARAM;
        }
        String serversJsonStr = getInstance().getSP().getString(VIDEOJSON, "");
        if (getFromServerIfNone && (serversJsonStr == null || serversJsonStr.equals(""))) {
            serversJsonStr = this.updateVideoJsonStr(paramLanguage);
        }
        return serversJsonStr;
    }

    public String getLicenseDepartmentJsonStr(String language, boolean getFromServerIfNone) {
        String paramLanguage = LANGUAGE_PARAM;
        if(language.equals("en")) {
            paramLanguage = LANGUAGE_PARAM_EN;
        } else if(language.equals("zh")) {
            paramLanguage = LANGUAGE_PARAM;
        }
        String serversJsonStr = getInstance().getSP().getString(LICENSEINFOJSON, "");
        // Besides an empty cache, a stored reply containing this marker text also triggers a
        // refetch.
        if (getFromServerIfNone && (serversJsonStr == null || serversJsonStr.equals("") || serversJsonStr.contains("操作异常"))) {
            serversJsonStr = this.updateLicenseDepartmentJsonStr(paramLanguage);
        }

        return serversJsonStr;
    }

    /**
     * An unreachable server makes getInfoFromCloud return "", which is returned but not saved, so
     * the cached copy stays. If the fetch throws, nothing is saved and "" is returned.
     */
    public String updateLicenseDepartmentJsonStr(String language) {
        // Languages map to the numeric codes the license URL takes: "en" to 10001, anything else
        // to 101.
        int paramLanguage = LICENSE_PARAM;
        if(language.equals("en")) {
            paramLanguage = LICENSE_PARAM_EN;
        } else if(language.equals("zh")) {
            paramLanguage = LICENSE_PARAM;
        }
        String jsonStr = "";
        try {
            jsonStr = getInfoFromCloud(ResourceUpdateUrlFactory.getLicenseInfoUri(paramLanguage));
            saveData(LICENSEINFOJSON, jsonStr);
        } catch (Exception e) {
        }
        return jsonStr;
    }

    public String updateWebJsonStr(String language) {
        // Repeats the mapping done in getWebJsonStr, so callers passing "en" or "zh" directly get
        // the same parameter.
        String paramLanguage = LANGUAGE_PARAM;
        if(language.equals("en")) {
            paramLanguage = LANGUAGE_PARAM_EN;
        } else if(language.equals("zh")) {
            paramLanguage = LANGUAGE_PARAM;
        }
        String jsonStr = "";
        try {
            jsonStr = getInfoFromCloud(ResourceUpdateUrlFactory.getWebUri(paramLanguage));
            saveData(WEBJSON, jsonStr);
        } catch (Exception e) {
        }
        return jsonStr;
    }

    public String updateVideoJsonStr(String language) {
        String paramLanguage = LANGUAGE_PARAM;
        if(language.equals("en")) {
            paramLanguage = LANGUAGE_PARAM_EN;
        } else if(language.equals("zh")) {
            paramLanguage = LANGUAGE_PARAM;
        }
        String jsonStr = "";
        try {
            jsonStr = getInfoFromCloud(ResourceUpdateUrlFactory.getVideoUri(paramLanguage));
            saveData(VIDEOJSON, jsonStr);
        } catch (Exception e) {
        }
        return jsonStr;
    }

    public String updateCloudServerJsonStr() {
        String serverJsonStr = "";
        try {
            // As with the license update, an empty reply is returned as "" and the cached copy is
            // kept.
            serverJsonStr = getInfoFromCloud(ResourceUpdateUrlFactory.getCTPServerFullUri(CTPSERVER));
            saveData(CTPSERVER, serverJsonStr);
        } catch (Exception e) {
        }

        return serverJsonStr;
    }
    
    public String updateTestServerJsonStr(String testType) {
        String serverJsonStr = "";
        try {
            serverJsonStr = getInfoFromCloud(ResourceUpdateUrlFactory.getTestServerFullUri(testType));
          // The test type is both the URL suffix and the cache key, matching what
          // getTestServerJsonStr reads.
          saveData(testType, serverJsonStr);
        } catch (Exception e) {
        }

        return serverJsonStr;
    }

    public String updateDeviceListJsonStr() {
        String jsonStr = "";
        String deviceType = Build.MODEL;
        try {
            jsonStr = getInfoFromCloud(ResourceUpdateUrlFactory.getDeviceListFullUri(deviceType));
            saveData(deviceType, jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * With isInNewThread true, the five fetches run in the background and this returns at once;
     * with false, run executes them on the caller's thread first. Each fetch swallows its own
     * errors, and license info is not among them.
     */
    public boolean updateAll(boolean isInNewThread) {

        UpdateAllThread t = new UpdateAllThread();
        if(isInNewThread){
            t.start();
        }else{
            t.run();
        }
        return !t.isHasExeception();
    }

    public List<ServerObject> queryServerObjects(String jsonStr, String testServerType) {
        List<ServerObject> sos = new ArrayList<ServerObject>();

        // An empty string gives an empty list; a null jsonStr throws.
        if (!jsonStr.equals("")) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(jsonStr);

                // status must exist as a number, or a JSONException ends parsing; its value is not
                // otherwise used.
                jsonObj.getInt("status");
                String message = jsonObj.getString("message");
                // Entries are read only when message equals this expected text; any other message
                // gives an empty list.
                if (message.equals("成功")) {
                    JSONObject detail = jsonObj.getJSONObject("detail");
                    // Reads the array under the requested type, e.g. "speedtest", inside detail.
                    // If an element lacks id, name or value, the loop stops there, and the entries
                    // added before it are still returned.
                    JSONArray jsonArray = detail.getJSONArray(testServerType);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ServerObject so = new ServerObject();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        so.id = obj.getString("id");
                        so.name = obj.getString("name");
                        so.value = obj.getString("value");
                        sos.add(so);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sos;
    }

    /**
     * Inner, non-static class, so each instance is created from a ResourceUpdateManager instance.
     */
    public class ServerObject {
        public String id;
        public String name;
        public String value;
    }

    /**
     * Runs the updates in a fixed order: cloud servers, device list, speed-test servers, then
     * video and web info in Chinese.
     */
    private class UpdateAllThread extends Thread {
        private boolean hasExeception = false;

        public boolean isHasExeception() {
            return hasExeception;
        }

        @Override
        public void run() {
            updateCloudServerJsonStr();
            updateDeviceListJsonStr();
            updateTestServerJsonStr(SPEEDTESTSERVER);
            updateVideoJsonStr(ResourceUpdateManager.LANGUAGE_PARAM);
            updateWebJsonStr(ResourceUpdateManager.LANGUAGE_PARAM);

        }
        
    }
    
    private String getInfoFromCloud(final String uri) throws Exception {
        String responseJson = "";
        // If the reachability check fails, no request is made and "" is returned, which saveData
        // then ignores.
        boolean isNetworkConnect2Server = NetworkUtil.isCouldConnectToServer(SagaUrl.DEVICE_ONLINE_CHECK_SERVER, "{}");
        if (isNetworkConnect2Server) {
            HandlerWorkingManager work = new HandlerWorkingManager(new OnHandlerWorking() {
                @Override
                public Object handlerWorking(Object[] objs) {
                    String responseJson = OTSHttpClientManager.getSyncHttpClient().get((String)objs[0]);
                    // A failed request yields "", so the error text is never cached as data.
                    if (OTSHttpClientManager.getSyncHttpClient().getResponseCode() != 200) responseJson = "";

                    return responseJson;
                }
            });
            // The request runs through HandlerWorkingManager.workInNewThread, given 10000L and the
            // URL; its result is cast to String, so the handler must return a String.
            responseJson = (String)work.workInNewThread(10000L, uri);
        }
        return responseJson;
    }

    /**
     * Synchronized on the singleton, the same lock as clearData, so a write and a clear do not
     * interleave. An empty or null value (a failed or timed-out fetch) is not saved, so it does not
     * replace the cache.
     */
    private synchronized void saveData(String key, String value) {
        if (value != null && !value.equals("")) {
            getInstance().getSP().setString(key, value);
        }
    }

    private void setContext(Context context) {
        mContext = context;
    }
    
    private Context getContext() {
        return mContext;
    }
    
    private void setSP(OTSSharedPreferencesUtil sp) {
        this.sp = sp;
    }

    private OTSSharedPreferencesUtil getSP() {
        return sp;
    }
}
