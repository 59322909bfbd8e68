/*
 * Reads and checks the local license file. getLiscenseObject decodes the file at licpath with the
 * key at publicpath through License3j, then copies its JSON fields into a LiscenseObject, where
 * any missing field becomes "". Each check method decodes the file again and tests capability
 * length, expiry time or IMEI against fixed rules and the current device. isLicenseValid combines
 * these checks, and getCapacitiesFromLicense turns a valid capability string into nine
 * two-character codes or else returns the defaults. init must set both paths first; otherwise
 * decoding fails and every field reads as "".
 */
package com.chinamobile.ots.saga.license.util;

import android.util.Log;

import com.chinamobile.ots.monitor.environment.EnvironmentInfo;
import com.chinamobile.ots.saga.license.LicenseMetaData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class LicenseHelper {

    private static LicenseHelper instance = null;
    private License3j lic = null;
    private String publicpath = null;
    private String licpath = null;
    /* 对应的license Json格式字符串*/
    private JSONObject licenseJsonString = null;
    public static final int FIRENDLY_USER = 0;
    public static final int PROFESSIONAL_USER = 1;

    private LicenseHelper() {
        lic = new License3j();
    }

    /**
     * The whole method is synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static LicenseHelper getInstance() {
        if (instance == null) {
            instance = new LicenseHelper();
        }
        return instance;
    }

    public void init(String licpath, String publickeyfilepath) {
        this.licpath = licpath;
        this.publicpath = publickeyfilepath;
    }


    /**
     * After this, getInstance builds a fresh helper whose paths stay null until init is called
     * again.
     */
    public void close() {
        instance = null;
        licenseJsonString = null;
    }

    /**
     * 获取License中的权限
     */
    public String[] getCapacitiesFromLicense() {
        // 解析License文件
        LiscenseObject liscense = getLiscenseObject();
        // 对应的字符串转换成String数组
        String[] functionlist = null;
        // The capability string is split only when the license matches this device and has not
        // expired; each of these checks decodes the file again.
        if (checkLicenseIMEIValid() && checkLicenseDateValid()) {
            functionlist = parseFunctionActivity(liscense.capability);
        } else {
            functionlist = LicenseMetaData.DEFAULT_CAPACITIES;
        }
        return functionlist;
    }

    /**
     * @return 验证 License 文件存在否
     */
    public boolean isLicenseFileExist() {
        // A missing path counts as no file, so isLicenseValid returns false without decoding
        // anything.
        if (licpath == null || licpath.equals("")) {
            return false;
        }
        File f = new File(licpath);
        return f.exists();
    }

    /**
     * 删除对应License文件
     */
    public void deleteLicenseFile() {
        if (licpath == null || licpath.equals("")) {
            return;
        }
        File f = new File(licpath);
        // Only a regular file is deleted; a directory at licpath is left in place, and the cached
        // JSON is cleared in either case.
        if (f.exists() == true) {
            if (f.isFile() == true) {
                f.delete();
                //对应json格式置空
                clearLicenseJsonStr();
            }
        }
        //对应json格式置空
        clearLicenseJsonStr();
        return;
    }

    /**
     * 验证License权限、到期和设备限制，当未过期且设备一致时返回true
     */
    public boolean isLicenseValid() {
        // The checks run in the order file, capability length, expiry, IMEI, and each later check
        // is skipped once an earlier one fails.
        boolean isValid = false;
        /* 核查License文件是否存在*/

        if (isLicenseFileExist() == true) {
            if (checkLicenseCapacitiesValid() == true) {
                if (checkLicenseDateValid() && checkLicenseIMEIValid()) {
                    isValid = true;
                } else {
                    isValid = false;
                }
            } else {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * 验证 License 到期日期
     */
    public boolean checkLicenseDateValid() {
        LiscenseObject liscense = getLiscenseObject();
        // Expiry must be in "yyyy-MM-dd HH:mm" form; an empty or unparseable value falls back to a
        // Date taken just after now, so the result is true only if the clock moved on between the
        // two readings.
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date now = new Date();
        Date date = null;
        try {
            date = (Date) myFmt2.parse(liscense.expiretime);
        } catch (Exception e) {
            date = new Date();
        }
        return now.before(date);
    }

    /**
     * 验证设备IMEI
     * @return 返回验证后的结果
     */
    public boolean checkLicenseIMEIValid() {
        LiscenseObject liscense = getLiscenseObject();
        // A license with no IMEI holds "", so it matches only a device whose reported IMEI is also
        // ""; a null device IMEI never matches.
        String deviceInfo = EnvironmentInfo.getInstance().getDeviceInfo().getImei();
        return liscense.imei.equals(deviceInfo);
    }

    /**
     * 验证设备权限
     */
    public boolean checkLicenseCapacitiesValid() {
        LiscenseObject liscense = getLiscenseObject();
        // For example, "AABBCCDDEEFFGGHHII" has 18 characters and passes, while the "" left by a
        // failed decode fails.
        return liscense.capability.length() == 18;
    }

    /**
     * 获取LiscenseObject对象
     * @return LiscenseObject对象
     */
    public LiscenseObject getLiscenseObject() {
        /* 解析License文件*/
        licenseJsonString = decodeLiscense(licpath);
        /* 生成内部表示对象*/
        LiscenseObject liscense = parseLiscenseJson(licenseJsonString);
        return liscense;
    }

    /**
     * 置空License的Json格式字符串成员
     */
    public void clearLicenseJsonStr() {
        // Drops only the cached JSON; the next getLiscenseObject decodes the file again in any
        // case.
        licenseJsonString = null;
    }

    /**
     * 内部表示对象
     */
    public class LiscenseObject {
        /**
         * Filled only by parseLiscenseJson; as a non-static inner class, each instance is tied to
         * a LicenseHelper.
         */
        public String licenseid;
        public String toolsversion;
        public String capability;
        public String distributetime;
        public String expiretime;
        public String imei;
        public String imsi;
        public String phoneno;

        @Override
        public String toString() {
            return ("licenseid: " + licenseid + ", toolsversion: " + toolsversion + ", capability: " + capability + ", distributetime: "
                    + distributetime + ", expiretime: " + expiretime + ", imei: " + imei + ", imsi: " + imsi
                    + " , phoneno: " + phoneno);
        }
    }

    /**
     * 获取publicpath
     */
    public String getPublicpath() {
        return publicpath;
    }

    /**
     * 设置publicpath
     */
    public void setPublicpath(String publicpath) {
        this.publicpath = publicpath;
    }

    /**
     * 获取licpath
     */
    public String getLicpath() {
        return licpath;
    }

    /**
     * 设置licpath
     */
    public void setLicpath(String licpath) {
        this.licpath = licpath;
    }

    /**
     * 获取License文件转成JSONObject
     */
    private JSONObject decodeLiscense(String licpath) {
        JSONObject result = null;
        try {
            // Any exception from decoding, such as a missing file or key, yields null instead of
            // being passed on.
            result = lic.decode(publicpath, licpath);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 将JSONObject变成LiscenseObject
     */
    private LiscenseObject parseLiscenseJson(JSONObject jsonObject) {
        /*取出Json中License数据对应的表项，转换成内部表示对象*/
        String licenseid = "";
        // Each key is read separately, so one missing key leaves only that field as ""; a null
        // jsonObject makes every getString throw NullPointerException, so all fields stay "".
        try {
            licenseid = jsonObject.getString("licenseid");
        } catch (Exception e) {
        }
        String toolsversion = "";
        try {
            toolsversion = jsonObject.getString("toolsversion");
        } catch (Exception e) {
        }
        String capability = "";
        try {
            capability = jsonObject.getString("capability");
        } catch (Exception e) {
        }
        String distributetime = "";
        try {
            distributetime = jsonObject.getString("distributetime");
        } catch (Exception e) {
        }
        String expiretime = "";
        try {
            expiretime = jsonObject.getString("expiretime");
        } catch (Exception e) {
        }
        String imei = "";
        try {
            imei = jsonObject.getString("imei");
        } catch (Exception e) {
        }
        String imsi = "";
        try {
            imsi = jsonObject.getString("imsi");
        } catch (Exception e) {
        }
        String phoneno = "";
        try {
            phoneno = jsonObject.getString("phoneno");
        } catch (Exception e) {
        }
        LiscenseObject liscense = new LiscenseObject();
        liscense.licenseid = licenseid;
        liscense.toolsversion = toolsversion;
        liscense.capability = capability;
        liscense.distributetime = distributetime;
        liscense.expiretime = expiretime;
        liscense.imei = imei;
        liscense.imsi = imsi;
        liscense.phoneno = phoneno;
        return liscense;
    }

    /**
     * 将String格式转成String数组格式
     */
    private String[] parseFunctionActivity(String capability) {
        Log.e("", "-----capability-------" + capability);

        String[] functionActivity;
        // Any length other than 18 yields the nine default codes.
        if (capability.length() != 18) {
            functionActivity = LicenseMetaData.DEFAULT_CAPACITIES;
        } else {
            functionActivity = new String[9];
            if (capability == null || capability.equals("") || capability.length() != 18) {
                return functionActivity;
            }
            // 每两位表示一个功能权限
            for (int i = 0; i < 9; i++) {
                // Entry i takes characters 2i and 2i+1, so "AABBCCDDEEFFGGHHII" becomes "AA",
                // "BB", and so on through "II".
                String function = capability.substring(i * 2, (i + 1) * 2);
                functionActivity[i] = function;
            }
        }
        return functionActivity;
    }
}
