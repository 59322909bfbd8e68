/*
 * Holds process-wide settings as public static fields: fixed server endpoints, runtime flags that
 * any caller may change, and two nested groups whose values mirror entries in the "configuration"
 * shared preferences file. Each group pairs a key constant with a static field that holds its
 * in-memory value. The group's reset method first puts every field back to its default and then
 * writes each one under its key, so memory and storage agree afterwards. Code that loads these
 * settings must use the same file name and keys. The static flags are plain fields, shared by
 * every caller in the process without synchronization.
 */
package com.chinamobile.ots.conf;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局静态配置对象
 */
public class GlobalConf {

    /**
     * Preferences file name used by both reset methods; any reader of these settings must open the
     * same name in private mode to see the stored values.
     */
    public static final String CONFIGURATION = "configuration";

    /**
     * CTP调试服务器地址, IP
     */
    public static final String debugIP = "203.0.113.233";
    /**
     * CTP调试服务器地址, Port
     */
    public static final String debugPort = "8080";

    /**
     * CTP负载均衡服务器地址, IP
     */
    public static final String balancingIP = "203.0.113.170";
    /**
     * CTP负载均衡服务器地址, Port
     */
    public static final String balancingPort = "80";
    /**
     * CTP负载均衡汇报服务器地址, IP
     */
    public static final String balancingReportIP = "203.0.113.170";
    /**
     * CTP负载均衡汇报服务器地址, Port
     */
    public static final String balancingReportPort = "9000";

    //默认走负载均衡服务器
    public static int DebugCTPType = 2;
    /**
     * 表示app打开后是否自动刷新快拨测试listview
     */
    public static boolean isRefershQuickTestListview = true;
    /**
     * 表示app是否正在进行路测业务(不包括开机自启测试)
     */
    public static boolean isStartDriveTest = false;
    /**
     * 是否直接使用客户端内置能力参数
     */
    public static boolean isUseInnerCapacity = true;
    /**
     * 是否使用客户端内置资源参数
     */
    public static boolean isUseInnerStoreRes = true;

    /**
     * speedtest所使用的所有服务器是否由内部以弹性策略配置
     */
    public static boolean isUseDefaultCTPServers = true;

    /**
     * 基本功能配置项
     */
    public static class BasicConfiguration {

        /**
         * 上传报告方式 是否自动上传报告 true 自动  false 手动
         */
        public static final String isUploadReportAuto_key = "isUploadReportAuto_key";
        /**
         * 上传报告方式 是否上传所有网络的报告(包括Wifi 和 流量) true 所有网络 false wie网络
         */
        public static final String isUploadAnyNetwork_key = "isUploadAnyNetwork_key";
        /**
         * 测试过程中是否进行网络状态监控
         */
        public static final String isMonitorWhenTesting_key = "isMonitorWhenTesting_key";
        /**
         * 测试过程中是否进行抓包
         */
        public static final String isCapturePacketWhenTesting_key = "isCapturePacketWhenTesting_key";
        /**
         * 测试过程中是否进行实时的设备信息采集
         */
        public static final String isDeviceInfoWhenTesting_key = "isDeviceInfoWhenTesting_key";
        /**
         * 如果用户允许开机自启,开机后是否立刻拉起APP,不进行业务测试
         */
        public static final String isAutoStartAppWhenBooting_key = "isAutoStartAppWhenBooting_key";
        /**
         * 如果用户允许开机自启,开机后立刻拉起APP,并进行路测业务;
         * 若用户允许开机自启后立刻拉起APP,但不允许进行路测业务,程序将不会运行
         */
        public static final String isAutoStartTestWhenBooting_key = "isAutoStartTestWhenBooting_key";
        /**
         * 在达到多少进度时显示进度条，精度为0.01 例如80%时显示，那么写80
         */
        public static final String showRateOfProgress_key = "showRateOfProgress";
        /**
         * 被测机器本机号码
         */
        public static final String selfphonenumber_key = "selfphonenumber_key";
        /**
         * 被测机器目标号码
         */
        public static final String targetphonenumber_key = "targetphonenumber_key";

        /**
         * 上传报告方式 是否自动上传报告 true 自动  false 手动
         */
        public static boolean isUploadReportAuto = true;
        /**
         * 上传报告方式 是否上传所有网络的报告(包括Wifi 和 流量) true 所有网络 false wie网络
         */
        public static boolean isUploadAnyNetwork = true;
        /**
         * 测试过程中是否进行网络状态监控
         */
        public static boolean isMonitorWhenTesting = false;
        /**
         * 测试过程中是否进行抓包
         */
        public static boolean isCapturePacketWhenTesting = false;
        /**
         * 测试过程中是否进行实时的设备信息采集
         */
        public static boolean isDeviceInfoWhenTesting = true;
        /**
         * 如果用户允许开机自启,开机后是否立刻拉起APP
         */
        public static boolean isAutoStartAppWhenBooting_value = false;
        /**
         * 如果用户允许开机自启,开机后立刻拉起APP,是否进行路测业务
         */
        public static boolean isAutoStartTestWhenBooting_value = true;
        /**
         * 在达到多少进度时显示进度条，精度为0.01
         */
        public static int showRateOfProgress = 80;
        /**
         * 被测机器本机号码
         */
        public static String selfphonenumber = "";
        /**
         * 被测机器目标号码
         */
        public static String targetphonenumber = "";

        /**
         * <p>
         * 重置基本功能配置项
         * </p>
         */
        public static void reset(Context context) {
            SharedPreferences sp;
            SharedPreferences.Editor editor;

            // Fields are reset before the editor is opened, and the puts below write the fields
            // rather than literals, so the stored defaults always match the in-memory ones.
            isUploadReportAuto = true;

            isUploadAnyNetwork = true;

            isMonitorWhenTesting = false;

            isCapturePacketWhenTesting = false;

            isDeviceInfoWhenTesting = true;

            isAutoStartAppWhenBooting_value = false;

            isAutoStartTestWhenBooting_value = true;

            showRateOfProgress = 80;

            selfphonenumber = "";

            targetphonenumber = "";

            // Opens the file through the application context, so any Context works as the
            // argument; MODE_PRIVATE keeps the file readable only by this app.
            sp = context.getApplicationContext().getSharedPreferences(GlobalConf.CONFIGURATION, Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.putBoolean(isUploadReportAuto_key, isUploadReportAuto);
            editor.putBoolean(isUploadAnyNetwork_key, isUploadAnyNetwork);
            editor.putBoolean(isMonitorWhenTesting_key, isMonitorWhenTesting);
            editor.putBoolean(isCapturePacketWhenTesting_key, isCapturePacketWhenTesting);
            editor.putBoolean(isDeviceInfoWhenTesting_key, isDeviceInfoWhenTesting);
            editor.putBoolean(isAutoStartAppWhenBooting_key, isAutoStartAppWhenBooting_value);
            editor.putBoolean(isAutoStartTestWhenBooting_key, isAutoStartTestWhenBooting_value);
            // Value types differ by key (int here, booleans above, strings below); a reader must
            // use the matching getter, or SharedPreferences throws ClassCastException for that
            // key.
            editor.putInt(showRateOfProgress_key, showRateOfProgress);
            editor.putString(selfphonenumber_key, selfphonenumber);
            editor.putString(targetphonenumber_key, targetphonenumber);

            // commit writes synchronously and returns only after the disk write, so reset blocks
            // the calling thread for that long.
            editor.commit();

        }

    }

    /**
     * 私有功能配置项
     */
    public static class PrivateConfiguration {
        //Speedtest测服规则 是否使用默认测服
        public static final String isUseDefaultSpeedtestServers_key = "isUseDefaultSpeedtestServers_key";

        /**
         * Speedtest测服规则 是否使用默认测服
         */
        public static boolean isUseDefaultSpeedtestServers = true;

        /**
         * 重置私有配置项
         */
        public static void reset(Context context) {
            SharedPreferences sp;
            SharedPreferences.Editor editor;

            // Only this one field and key belong to the private group.
            isUseDefaultSpeedtestServers = true;

            sp = context.getApplicationContext().getSharedPreferences(GlobalConf.CONFIGURATION, Context.MODE_PRIVATE);
            // This editor writes only its own key, so resetting this group leaves the
            // BasicConfiguration keys in the same file untouched, and the reverse also holds.
            editor = sp.edit();
            editor.putBoolean(isUseDefaultSpeedtestServers_key, isUseDefaultSpeedtestServers);
            editor.commit();
        }

    }

}
