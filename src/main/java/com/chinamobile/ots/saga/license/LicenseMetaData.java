/*
 * Holds, as a process-wide singleton, the file paths used by the license code: the license file
 * that LicenseDownloader writes, the public key used to verify it, and the converted capabilities
 * file. Each path starts as "" until its setter is called. The class also defines fixed file names
 * and the fallback capability list.
 */
package com.chinamobile.ots.saga.license;

public class LicenseMetaData {
    //License无效时默认权限
    public static final String[] DEFAULT_CAPACITIES = new String[]{"", "", "", "", "", "", "", "08", "09"};
    /**
     * Eighteen characters long, the same length LicenseHelper requires of a license capability
     * string, which makes nine two-character codes.
     */
    public static final String PUBLIC_CAPACITIES = "010203100510100809";
    private static LicenseMetaData instance = null;

    public static final String OTS_CTP_PUBRING_FILE = "ctp_pubring.asc";
    public static final String OTS_CTP_LIC_FILE = "lic_ctp.out";// CTP的license文件名
    public static final String OTS_LICENSE_CAPACITIES_FILE = "license_capacities.xml";

    private LicenseMetaData() {
    }

    public static LicenseMetaData getInstance() {
        if (instance == null) {
            // The lock is taken only while the instance is still null, so later calls skip
            // synchronization.
            synchronized (LicenseMetaData.class) {
                if (instance == null) {
                    instance = new LicenseMetaData();
                }
            }
        }
        return instance;
    }

    /**
     * license验签用的公钥路径
     */
    private String public_key_for_license_file_path = "";


    public String getPublic_key_for_license_file_path() {
        return public_key_for_license_file_path;
    }

    public void setPublic_key_for_license_file_path(
            String public_key_for_license_file_path) {
        this.public_key_for_license_file_path = public_key_for_license_file_path;
    }

    /**
     * license文件路径
     */
    private String license_file_path = "";

    public String getLicense_file_path() {
        return license_file_path;
    }

    public void setLicense_file_path(String license_file_path) {
        this.license_file_path = license_file_path;
    }

    /**
     * 转换后的功能权限
     */
    private String function_capacities_file_path = "";

    public String getFunction_capacities_file_path() {
        return function_capacities_file_path;
    }

    public void setFunction_capacities_file_path(
            String function_capacities_file_path) {
        this.function_capacities_file_path = function_capacities_file_path;
    }

}
