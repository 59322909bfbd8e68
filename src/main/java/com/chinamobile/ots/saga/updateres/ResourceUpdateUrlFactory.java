/*
 * Builds the request URLs used by ResourceUpdateManager by appending a type, device model or
 * language parameter to a prefix from SagaUrl.ResourceUpdateUrl, chosen by the kind constants.
 */
package com.chinamobile.ots.saga.updateres;

import com.chinamobile.ots.saga.url.SagaUrl;

public class ResourceUpdateUrlFactory {
    private static final int CLOUDSERVER = 0;
    private static final int TESTSERVER = 1;
    private static final int DEVICELIST = 2;
    private static final int LICENSEINFO = 3;
    private static final int WEBINFO = 4;
    private static final int VIDEOINFO = 5;



    /**
     * Called with "ctp" from ResourceUpdateManager, giving the shared prefix + "ctp".
     */
    public static String getCTPServerFullUri(String ctpServerType){
        return getInfoPrefixUri(CLOUDSERVER) + ctpServerType;
    }

    public static String getTestServerFullUri(String testServerType){
        return getInfoPrefixUri(TESTSERVER) + testServerType;
    }
    /**
     * Only spaces are encoded: e.g. "AB 12 C" becomes "AB%2012%20C", and other characters pass
     * through unchanged.
     */
    public static String getDeviceListFullUri(String deviceType){
        String uri = deviceType;
        if(deviceType.contains(" ")){
            uri = deviceType.replace(" ","%20");
        }
        return getInfoPrefixUri(DEVICELIST) + uri;
    }

    /**
     * The int is appended as decimal text, e.g. 101 gives prefix + "101".
     */
    public static String getLicenseInfoUri(int param) {
        return getInfoPrefixUri(LICENSEINFO) + param;
    }
    
    public static String getWebUri(String param) {
        return getInfoPrefixUri(WEBINFO) + param;
    }

    public static String getVideoUri(String param) {
        return getInfoPrefixUri(VIDEOINFO) + param;
    }
    /**
     * The cloud-server and test-server kinds share one prefix and differ only by the appended
     * suffix; an unknown kind gives "", so the result is just the suffix.
     */
    private static String getInfoPrefixUri(int kind) {
        String prefix = "";
        switch (kind) {
        case CLOUDSERVER:
            prefix = SagaUrl.ResourceUpdateUrl.TESTANDCTPSERVER_PREFIXURL;
            break;
        case TESTSERVER:
            prefix = SagaUrl.ResourceUpdateUrl.TESTANDCTPSERVER_PREFIXURL;
            break;
        case DEVICELIST:
            prefix = SagaUrl.ResourceUpdateUrl.DEVICESERVER_PREFIXURL;
            break;
        case LICENSEINFO:
            prefix = SagaUrl.ResourceUpdateUrl.LICENSEINFO_PREFIXURL;
            break;
        case WEBINFO:
            prefix = SagaUrl.ResourceUpdateUrl.WEB_PREFIXURL;
            break;
        case VIDEOINFO:
            prefix = SagaUrl.ResourceUpdateUrl.VIDEO_PREFIXURL;
            break;
        default:
            break;
        }

        return prefix;
    }
}
