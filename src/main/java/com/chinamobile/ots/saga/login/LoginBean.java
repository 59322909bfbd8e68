/*
 * Holds the data for one login request and turns it into the JSON body that is posted to the login
 * server. Its own fields supply the account, key, license, location and app values. Each call to
 * update() also reads live device, SIM, cell, signal and tool-version values from the
 * EnvironmentInfo singleton. These are grouped into "device", "OS" and "value" objects under
 * "attribute". toString() delegates to update(), so any code that stringifies the bean gets a
 * freshly built JSON text.
 */
package com.chinamobile.ots.saga.login;

import com.chinamobile.ots.monitor.environment.EnvironmentInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain data holder whose setters are called by LoginManager before the bean is serialized. It
 * implements Serializable, so every field, including the password, is part of its serialized form.
 */
public class LoginBean implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the field list.
     */
    private static final long serialVersionUID = -5585003237298136023L;

    /**
     * Sent as the top-level "key". LoginManager reuses a cached bean only while this is non-empty.
     */
    private String key = null;

    private String username = null;

    private String password = null;

    /**
     * Sent as the top-level "driver".
     */
    private String driver = null;

    /**
     * Sent as the top-level "licenseid". LoginManager refreshes it from LicenseHelper on every
     * login, or sets it to empty when license checking is off.
     */
    private String licenseId = null;

    /**
     * Sent as "phoneno" inside the "device" object, not at the top level.
     */
    private String phoneNo = null;

    /**
     * Sent as the top-level "belonglocation".
     */
    private String belongInfo = null;

    /**
     * Sent as the top-level "district".
     */
    private String districtInfo = null;

    private String description = null;

    private String department = null;

    private String subDepartment = null;

    private String testProject = null;

    private String orgCode = null;

    private String orgName = null;

    /**
     * Sent as "version" inside the "OS" object. Its default holds even if the setter is never
     * called.
     */
    private String osVersion = "android";

    /**
     * Sent as "buildtime" inside the "OS" object.
     */
    private String osBuildtime = null;

    /**
     * Sent as "ostype" inside the "OS" object.
     */
    private String osType = null;

    private String osVersionNumber = null;

    private String clientid = null;

    private String authcookie = null;

    /**
     * Sent as the top-level "code".
     */
    private String code = null;

    /**
     * Sent as "appid" in the "device" object. LoginManager stores an MD5 digest here, not the raw
     * id.
     */
    private String appid = null;

    private String appversion = null;

    private boolean autoDownload = false;

    private boolean autoUpload = false;

    /**
     * Sent as "type" in the "device" object. It starts empty rather than null, so the key is
     * present even when unset.
     */
    private String deviceType = "";

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getAuthcookie() {
        return authcookie;
    }

    public String getBelongInfo() {
        return belongInfo;
    }

    public String getClientid() {
        return clientid;
    }

    public String getDescription() {
        return description;
    }

    public String getDistrictInfo() {
        return districtInfo;
    }

    public String getDriver() {
        return driver;
    }

    public String getKey() {
        return key;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public String getOsBuildtime() {
        return osBuildtime;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public boolean isAutoUpload() {
        return autoUpload;
    }

    public void setAuthcookie(String authcookie) {
        this.authcookie = authcookie;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setAutoUpload(boolean autoUpload) {
        this.autoUpload = autoUpload;
    }

    public void setBelongInfo(String belongInfo) {
        this.belongInfo = belongInfo;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistrictInfo(String districtInfo) {
        this.districtInfo = districtInfo;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public void setOsBuildtime(String osBuildtime) {
        this.osBuildtime = osBuildtime;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getSubDepartment() {
        return subDepartment;
    }

    public void setSubDepartment(String subDepartment) {
        this.subDepartment = subDepartment;
    }

    public String getTestProject() {
        return testProject;
    }

    public void setTestProject(String testProject) {
        this.testProject = testProject;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsVersionNumber() {
        return osVersionNumber;
    }

    public void setOsVersionNumber(String osVersionNumber) {
        this.osVersionNumber = osVersionNumber;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    /**
     * Builds the request from scratch on each call: authentication, device, OS and value objects
     * first, then "attribute" nesting three of them, then the top level. org.json drops a key
     * whose value is null, so unset bean fields vanish from the output instead of appearing as
     * null. Two calls can differ because signal and memory readings are re-read each time.
     */
    public String update() {
        JSONObject jsonArgObject = new JSONObject();
        JSONObject jsonArgAutObject = new JSONObject();
        JSONObject jsonArgOSObject = new JSONObject();
        JSONObject jsonArgAttObject = new JSONObject();
        JSONObject jsonArgDevObject = new JSONObject();
        JSONObject jsonArgValObject = new JSONObject();
        // Everything shares one try block. If a put fails, the keys written before it stay and the
        // rest are silently missing from the returned text.
        try {
            jsonArgAutObject.put("username", this.getUsername());
            jsonArgAutObject.put("password", this.getPassword());

            // The device object mixes bean values (phoneno, appid, appversion, type) with readings
            // from EnvironmentInfo, each fetched through the singleton at call time.
            jsonArgDevObject.put("model",
                    EnvironmentInfo.getInstance().getDeviceInfo().getModel());
            jsonArgDevObject.put("imei",
                    EnvironmentInfo.getInstance().getDeviceInfo().getImei());
            jsonArgDevObject.put("imsi",
                    EnvironmentInfo.getInstance().getSimInfo().getImsi());
            jsonArgDevObject.put("phoneno", this.getPhoneNo());
            jsonArgDevObject.put("mfr",
                    EnvironmentInfo.getInstance().getDeviceInfo().getMfr());
            jsonArgDevObject.put("cpu",
                    EnvironmentInfo.getInstance().getDeviceInfo().getCpu());
            jsonArgDevObject.put("resolution",
                    EnvironmentInfo.getInstance().getDeviceInfo().getDistinguish());
            jsonArgDevObject.put("memorytotal",
                    EnvironmentInfo.getInstance().getDeviceInfo().getMemory());
            // Current RAM use comes from resource consumption info, not device info, so it changes
            // between calls while memorytotal stays fixed.
            jsonArgDevObject.put("memoryoccupty",
                    EnvironmentInfo.getInstance().getResConsumeInfo().getRamOccupty());
            jsonArgDevObject.put("appid", getAppid());
            jsonArgDevObject.put("appversion", getAppversion());
            jsonArgDevObject.put("type", getDeviceType());

            // Serving-cell ids plus two signal readings: "signal" carries the GSM RSSI and
            // "signal2" the LTE RSRP, both sent whatever the current network type is.
            jsonArgValObject.put("cid",
                    EnvironmentInfo.getInstance().getCellInfo().getCid());
            jsonArgValObject.put("lac",
                    EnvironmentInfo.getInstance().getCellInfo().getLac());
            jsonArgValObject.put("pci",
                    EnvironmentInfo.getInstance().getCellInfo().getPci());
            jsonArgValObject.put("tac",
                    EnvironmentInfo.getInstance().getCellInfo().getTac());
            jsonArgValObject.put("signal",
                    EnvironmentInfo.getInstance().getSignalInfo().getGsmRSSI());
            jsonArgValObject.put("signal2",
                    EnvironmentInfo.getInstance().getSignalInfo().getLteRSRP());

            jsonArgOSObject.put("version", this.getOsVersion());
            // "release" and "osversion" both read getOsVer(), so they always carry the same value.
            jsonArgOSObject.put("release",
                    EnvironmentInfo.getInstance().getDeviceInfo().getOsVer());
            jsonArgOSObject.put("buildtime", this.getOsBuildtime());
            jsonArgOSObject.put("toolsversion",
                    EnvironmentInfo.getInstance().getOtsInfo().getOtsVersion());
            jsonArgOSObject.put("revision",
                    EnvironmentInfo.getInstance().getOtsInfo().getOtsRevision());
            jsonArgOSObject.put("ostype", getOsType());
            jsonArgOSObject.put("osversion",
                    EnvironmentInfo.getInstance().getDeviceInfo().getOsVer());
            jsonArgOSObject.put("baseband",
                    EnvironmentInfo.getInstance().getDeviceInfo().getBbVer());
            jsonArgOSObject.put("kernel",
                    EnvironmentInfo.getInstance().getDeviceInfo().getKernelVer());
            jsonArgOSObject.put("internalversion",
                    EnvironmentInfo.getInstance().getDeviceInfo().getInternalVer());
            // Nesting happens only after the three child objects are filled, so each child must be
            // complete before this point.
            jsonArgAttObject.put("device", jsonArgDevObject);
            jsonArgAttObject.put("OS", jsonArgOSObject);
            jsonArgAttObject.put("value", jsonArgValObject);

            jsonArgObject.put("key", this.getKey());
            jsonArgObject.put("authentication", jsonArgAutObject);
            jsonArgObject.put("licenseid", this.getLicenseId());
            jsonArgObject.put("driver", this.getDriver());
            jsonArgObject.put("attribute", jsonArgAttObject);
            jsonArgObject.put("description", this.getDescription());
            jsonArgObject.put("belonglocation", this.getBelongInfo());
            jsonArgObject.put("district", this.getDistrictInfo());
            jsonArgObject.put("code", this.getCode());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put failed, the string still has the keys written so far. It is never null.
        return jsonArgObject.toString();
    }

    /**
     * Rebuilds the JSON on every call. LoginManager.getLoginEntity relies on this to get the
     * request body.
     */
    @Override
    public String toString() {
        return update();
    }
}
