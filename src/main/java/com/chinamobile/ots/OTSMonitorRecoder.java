/*
 * Collects device monitoring data for a test session. recordAtBeging snapshots the cumulative
 * mobile, WIFI, per-uid and report-upload traffic counters. Each getMonitorMap call (or
 * getMonitorInfo, which returns it as JSON) takes one sample of cell, WIFI, traffic, battery,
 * memory, CPU and GPS readings from EnvironmentInfo and appends parsed values to the sample lists.
 * recordAtEnding turns the snapshots and lists into session totals, percentages and max, min and
 * average figures. Every method works on the same fields, so the intended order is constructor,
 * recordAtBeging, any number of samples, then recordAtEnding.
 */
package com.chinamobile.ots;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.ots.device.DeviceBean;
import com.chinamobile.ots.monitor.environment.EnvironmentInfo;
import com.chinamobile.ots.saga.report.upload.UploadReportManager;
import com.chinamobile.ots.saga.util.NetworkStandbyUtil;
import com.chinamobile.ots.util.common.ComponentUtil;
import com.chinamobile.ots.util.common.DecimalFormatUtil;
import com.chinamobile.ots.util.common.DeviceInfoUtil;
import com.chinamobile.ots.util.common.NetworkUtil;
import com.chinamobile.ots.util.common.SIMUtil;
import com.chinamobile.ots.util.common.TrafficStatsUtil;
import com.chinamobile.ots.util.gps.LocationData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OTSMonitorRecoder {
    private Context mContext;
    /**
     * Each signal list holds parsed dBm readings of one generation, one entry per sample where
     * that generation supplied a nonzero value; recordAtEnding uses the sizes for residence
     * percentages and the contents for max, min and average.
     */
    private ArrayList<Integer> signal_2g_list;
    private ArrayList<Integer> signal_3g_list;
    private ArrayList<Integer> signal_4g_list;
    /**
     * Only zeros are added here, one per sample whose connection type reads "UNKNOWN"; only its
     * size is ever used.
     */
    private ArrayList<Integer> signal_unknown_list;
    /**
     * Memory-usage percentages as doubles, one per sample whose formatted value parsed.
     */
    private ArrayList<Double> memory_list;
    private ArrayList<Integer> cpu_list;
    /**
     * Battery percentages in call order; recordAtEnding takes consumption as the last entry minus
     * the first.
     */
    private ArrayList<Integer> battery_list;
    /**
     * Resolved once in the constructor from this app's package name and used for every per-uid
     * traffic read.
     */
    private int uid = 0;

    /**
     * Session-level mobile and WIFI counters: the beging values are set by recordAtBeging, and the
     * ending values and clamped differences by recordAtEnding.
     */
    private long total_traffic_up_beging_mobile = 0;
    private long total_traffic_down_beging_mobile = 0;
    private long total_traffic_up_ending_mobile = 0;
    private long total_traffic_down_ending_mobile = 0;
    private long total_traffic_up_mobile = 0;
    private long total_traffic_down_mobile = 0;

    private long total_traffic_up_beging_wifi = 0;
    private long total_traffic_down_beging_wifi = 0;
    private long total_traffic_up_ending_wifi = 0;
    private long total_traffic_down_ending_wifi = 0;
    private long total_traffic_up_wifi = 0;
    private long total_traffic_down_wifi = 0;

    /**
     * Previous-sample readings of the cumulative counters, overwritten at the end of every
     * getMonitorMap call and compared with the next call's readings; 0 means no usable baseline.
     */
    private long preTraffic_2g_up = 0;
    private long preTraffic_2g_down = 0;

    private long preTraffic_3g_up = 0;
    private long preTraffic_3g_down = 0;

    private long preTraffic_4g_up = 0;
    private long preTraffic_4g_down = 0;

    private long preTraffic_wifi_up = 0;
    private long preTraffic_wifi_down = 0;

    private long preAPPTraffic_up = 0;
    private long preAPPTraffic_down = 0;

    /**
     * Cumulative report-upload traffic from UploadReportManager at session start and end; the
     * difference is subtracted from the app's upload total.
     */
    private long ots_reports_size_beging_mobile = 0;
    private long ots_reports_size_ending_mobile = 0;
    private long ots_reports_size_beging_wifi = 0;
    private long ots_reports_size_ending_wifi = 0;
    private long ots_reports_size_mobile = 0;
    private long ots_reports_size_wifi = 0;

    private long currentApp_fluxUp_beging = 0;
    private long currentApp_fluxDown_beging = 0;
    private long currentApp_fluxUp_ending = 0;
    private long currentApp_fluxDown_ending = 0;
    private long currentApp_fluxUp_total = 0;
    private long currentApp_fluxDown_total = 0;

    /**
     * Incremented once per getMonitorMap call whether or not any list gained an entry, and used as
     * the denominator of the residence percentages.
     */
    private int sampling_count = 0;

    public OTSMonitorRecoder(Context ctx) {
        mContext = ctx;
        uid = ComponentUtil.getUidByPackageName(mContext,mContext.getPackageName());
        signal_2g_list = new ArrayList<Integer>();
        signal_3g_list = new ArrayList<Integer>();
        signal_4g_list = new ArrayList<Integer>();
        signal_unknown_list = new ArrayList<Integer>();
        memory_list = new ArrayList<Double>();
        cpu_list = new ArrayList<Integer>();
        battery_list = new ArrayList<Integer>();
    }

    /**
     * Resets only the per-sample baselines, the app traffic fields and sampling_count; the sample
     * lists and the session-start snapshots keep their contents, so recordAtBeging is needed again
     * for new session totals.
     */
    public void clear() {
        preTraffic_2g_up = 0;
        preTraffic_2g_down = 0;

        preTraffic_3g_up = 0;
        preTraffic_3g_down = 0;

        preTraffic_4g_up = 0;
        preTraffic_4g_down = 0;

        preTraffic_wifi_up = 0;
        preTraffic_wifi_down = 0;

        currentApp_fluxUp_beging = 0;
        currentApp_fluxDown_beging = 0;
        currentApp_fluxUp_ending = 0;
        currentApp_fluxDown_ending = 0;
        currentApp_fluxUp_total = 0;
        currentApp_fluxDown_total = 0;

        preAPPTraffic_up = 0;
        preAPPTraffic_down = 0;

        sampling_count = 0;
    }

    /**
     * Must run before recordAtEnding; otherwise the beging fields stay 0 and each session total
     * becomes the raw cumulative counter.
     */
    public void recordAtBeging() {
        total_traffic_up_beging_mobile = TrafficStatsUtil.getMobileUpFlux();
        total_traffic_down_beging_mobile = TrafficStatsUtil.getMobileDownFlux();
        total_traffic_up_beging_wifi = TrafficStatsUtil.getWifiUpFlux();
        total_traffic_down_beging_wifi = TrafficStatsUtil.getWifiDownFlux();
        ots_reports_size_beging_mobile = UploadReportManager.getInstance().getUploadReportMobileTraffic();
        ots_reports_size_beging_wifi = UploadReportManager.getInstance().getUploadReportWifiTraffic();
        currentApp_fluxUp_beging = TrafficStatsUtil.getUpFluxByUid(uid);
        currentApp_fluxDown_beging = TrafficStatsUtil.getDownlFluxByUid(uid);
    }

    /**
     * Each total is ending minus beging, clamped to 0 when negative, so a counter that dropped
     * between the two reads reports 0 rather than a negative size.
     */
    public Map<String, String> recordAtEnding() {
        total_traffic_up_ending_mobile = TrafficStatsUtil.getMobileUpFlux();
        total_traffic_down_ending_mobile = TrafficStatsUtil.getMobileDownFlux();
        total_traffic_up_mobile = total_traffic_up_ending_mobile - total_traffic_up_beging_mobile;
        total_traffic_down_mobile = total_traffic_down_ending_mobile - total_traffic_down_beging_mobile;
        total_traffic_up_mobile = total_traffic_up_mobile < 0 ? 0 : total_traffic_up_mobile;
        total_traffic_down_mobile = total_traffic_down_mobile < 0 ? 0 : total_traffic_down_mobile;

        total_traffic_up_ending_wifi = TrafficStatsUtil.getWifiUpFlux();
        total_traffic_down_ending_wifi = TrafficStatsUtil.getWifiDownFlux();
        total_traffic_up_wifi = total_traffic_up_ending_wifi - total_traffic_up_beging_wifi;
        total_traffic_down_wifi = total_traffic_down_ending_wifi - total_traffic_down_beging_wifi;
        total_traffic_up_wifi = total_traffic_up_wifi < 0 ? 0 : total_traffic_up_wifi;
        total_traffic_down_wifi = total_traffic_down_wifi < 0 ? 0 : total_traffic_down_wifi;

        currentApp_fluxUp_ending = TrafficStatsUtil.getUpFluxByUid(uid);
        currentApp_fluxDown_ending = TrafficStatsUtil.getDownlFluxByUid(uid);
        currentApp_fluxUp_total = currentApp_fluxUp_ending - currentApp_fluxUp_beging;
        currentApp_fluxDown_total = currentApp_fluxDown_ending - currentApp_fluxDown_beging;
        currentApp_fluxUp_total = currentApp_fluxUp_total < 0 ? 0 : currentApp_fluxUp_total;
        currentApp_fluxDown_total = currentApp_fluxDown_total < 0 ? 0 : currentApp_fluxDown_total;

        ots_reports_size_ending_mobile = UploadReportManager.getInstance().getUploadReportMobileTraffic();
        ots_reports_size_ending_wifi = UploadReportManager.getInstance().getUploadReportWifiTraffic();
        ots_reports_size_mobile = ots_reports_size_ending_mobile - ots_reports_size_beging_mobile;
        ots_reports_size_wifi = ots_reports_size_ending_wifi - ots_reports_size_beging_wifi;
        ots_reports_size_mobile = ots_reports_size_mobile < 0 ? 0 : ots_reports_size_mobile;
        ots_reports_size_wifi = ots_reports_size_wifi < 0 ? 0 : ots_reports_size_wifi;

        // Traffic spent on report uploads, mobile and WIFI alike, is taken out of the app's upload
        // total: app up 500000 bytes with 100000 mobile and 50000 WIFI report bytes leaves 350000,
        // shown as 341 KB. The download total is not adjusted.
        currentApp_fluxUp_total = currentApp_fluxUp_total - (ots_reports_size_mobile) - (ots_reports_size_wifi);
        currentApp_fluxUp_total = currentApp_fluxUp_total < 0 ? 0 : currentApp_fluxUp_total;

        int g2NetworkCount = signal_2g_list.size();
        int g3NetworkCount = signal_3g_list.size();
        int g4NetworkCount = signal_4g_list.size();
        int unknownNetworkCount = signal_unknown_list.size();
        // The denominator is the sample count, not the sum of list sizes; in dual standby one
        // sample can add both a 4G and a 3G reading, so the four percentages can sum past 100.
        // Example: 4 LTE readings in 10 samples give 40 formatted by format3 plus "%"; with no
        // samples each value is "0%".
        int totalNetworkCount = sampling_count;
        String g2NetworkPrecent = (totalNetworkCount == 0 ? 0 : DecimalFormatUtil.format3(((double) g2NetworkCount / (double) totalNetworkCount) * 100.0)) + "%";
        String g3NetworkPrecent = (totalNetworkCount == 0 ? 0 : DecimalFormatUtil.format3(((double) g3NetworkCount / (double) totalNetworkCount) * 100.0)) + "%";
        String g4NetworkPrecent = (totalNetworkCount == 0 ? 0 : DecimalFormatUtil.format3(((double) g4NetworkCount / (double) totalNetworkCount) * 100.0)) + "%";
        String unknownNetworkPrecent = (totalNetworkCount == 0 ? 0 : DecimalFormatUtil.format3(((double) unknownNetworkCount / (double) totalNetworkCount) * 100.0)) + "%";
        // Empty lists give "--". The average is summed as a double, divided by the list size and
        // truncated toward zero by the cast: -90 and -91 average -90.5 and report -90.
        String g2SignalMax = signal_2g_list.isEmpty() ? "--" : "" + Collections.max(signal_2g_list);
        String g2SignalMin = signal_2g_list.isEmpty() ? "--" : "" + Collections.min(signal_2g_list);
        String g2SignalAvg = signal_2g_list.isEmpty() ? "--" : (int) (getTotalFromIntegerList(signal_2g_list) / g2NetworkCount) + "";
        String g3SignalMax = signal_3g_list.isEmpty() ? "--" : "" + Collections.max(signal_3g_list);
        String g3SignalMin = signal_3g_list.isEmpty() ? "--" : "" + Collections.min(signal_3g_list);
        String g3SignalAvg = signal_3g_list.isEmpty() ? "--" : (int) (getTotalFromIntegerList(signal_3g_list) / g3NetworkCount) + "";
        String g4SignalMax = signal_4g_list.isEmpty() ? "--" : "" + Collections.max(signal_4g_list);
        String g4SignalMin = signal_4g_list.isEmpty() ? "--" : "" + Collections.min(signal_4g_list);
        String g4SignalAvg = signal_4g_list.isEmpty() ? "--" : (int) (getTotalFromIntegerList(signal_4g_list) / g4NetworkCount) + "";
        // With no samples memMax reports "0.0%", because the int 0 is promoted to double against
        // the Double max, while the other values below report "0%"; otherwise memMax keeps the
        // Double text, such as "35.2%".
        String memMax = (memory_list == null || memory_list.isEmpty() ? 0 : Collections.max(memory_list)) + "%";
        String memAvg = (memory_list == null || memory_list.isEmpty() ? 0 : DecimalFormatUtil.format3(getTotalFromDoubleList(memory_list) / (double) memory_list.size())) + "%";
        String cpuMax = (cpu_list == null || cpu_list.isEmpty() ? 0 : Collections.max(cpu_list)) + "%";
        String cpuAvg = (cpu_list == null || cpu_list.isEmpty() ? 0 : (int) (getTotalFromIntegerList(cpu_list) / cpu_list.size())) + "%";
        // A drop from 80 to 72 reports "-8%", charging gives a positive value and a single sample
        // gives "0%".
        String battery_consume = (battery_list == null || battery_list.isEmpty() ? 0 : (battery_list.get(battery_list.size() - 1) - battery_list.get(0))) + "%";
        Map<String, String> map = new HashMap<String, String>();
        map.put("2G驻留占比", g2NetworkPrecent);
        map.put("3G驻留占比", g3NetworkPrecent);
        map.put("4G驻留占比", g4NetworkPrecent);
        map.put("未知网络占比", unknownNetworkPrecent);
        map.put("2G信号强度最强(dBm)", g2SignalMax);
        map.put("2G信号强度最弱(dBm)", g2SignalMin);
        map.put("2G信号强度平均(dBm)", g2SignalAvg);
        map.put("3G信号强度最强(dBm)", g3SignalMax);
        map.put("3G信号强度最弱(dBm)", g3SignalMin);
        map.put("3G信号强度平均(dBm)", g3SignalAvg);
        map.put("4G信号强度最强(dBm)", g4SignalMax);
        map.put("4G信号强度最弱(dBm)", g4SignalMin);
        map.put("4G信号强度平均(dBm)", g4SignalAvg);
        map.put("内存最大消耗", memMax);
        map.put("内存平均消耗", memAvg);
        map.put("cpu最大消耗", cpuMax);
        map.put("cpu平均消耗", cpuAvg);
        map.put("电量消耗", battery_consume);
        // The byte count is divided by 1024 in long arithmetic before the cast, so 2047 bytes
        // reports as 1 KB before format3.
        map.put("终端WIFI上行总流量(KB)", DecimalFormatUtil.format3((double) (total_traffic_up_wifi / 1024)));
        map.put("终端WIFI下行总流量(KB)", DecimalFormatUtil.format3((double) (total_traffic_down_wifi / 1024)));
        map.put("终端数据业务上行总流量(KB)", DecimalFormatUtil.format3((double) (total_traffic_up_mobile / 1024)));
        map.put("终端数据业务下行总流量(KB)", DecimalFormatUtil.format3((double) (total_traffic_down_mobile / 1024)));
        map.put("当前应用上行总流量(KB)", DecimalFormatUtil.format3((double) (currentApp_fluxUp_total / 1024)));
        map.put("当前应用下行总流量(KB)", DecimalFormatUtil.format3((double) (currentApp_fluxDown_total / 1024)));
        return map;
    }

    /**
     * Serialises the same map getMonitorMap returns, so each call also takes one sample and
     * updates every list and baseline.
     */
    public String getMonitorInfo() {
        return new Gson().toJson(getMonitorMap());
    }

    public Map<String, String> getMonitorMap() {
        // Counted before the EnvironmentInfo check, so a call that returns the placeholder map
        // still adds to the residence denominator without adding any list entry.
        sampling_count++;
        Map<String, String> map = new HashMap<String, String>();

        String net1Cell = "N/A";
        String net2Cell = "N/A";
        String net1Type = "N/A";
        String net2Type = "N/A";
        String net1Signal = "N/A";
        String net2Signal = "N/A";
        String net1Sinr = "N/A";
        String net2Sinr = "N/A";
        String ssid = "N/A";
        String wifiSignal = "N/A";
        String g2TrafficUp = "N/A";
        String g2TrafficDown = "N/A";
        String g3TrafficUp = "N/A";
        String g3TrafficDown = "N/A";
        String g4TrafficUp = "N/A";
        String g4TrafficDown = "N/A";
        String wifiTrafficUp = "N/A";
        String wifiTrafficDown = "N/A";
        String battery = "N/A";
        String memory = "N/A";
        String cpu = "N/A";
        String gpsCoordinate = "--";
        String gpsSpeed = "--";
        // Read before the EnvironmentInfo check so the placeholder map can still report the
        // connection type; it is also the value compared with "UNKNOWN" below.
        String netConnect = NetworkUtil.getNetWorkTypes(mContext, SIMUtil.getOperatorInfo(mContext));

        EnvironmentInfo env = EnvironmentInfo.getInstance();
        // Without EnvironmentInfo every value is returned as its placeholder and no list or
        // traffic baseline is touched. The two signal keys, the WIFI signal key and the memory key
        // here differ from those the full path writes.
        if (env == null) {
            map.put("网络(1)小区信息", net1Cell);
            map.put("网络(2)小区信息", net2Cell);
            map.put("网络(1)网络制式", net1Type);
            map.put("网络(2)网络制式", net2Type);
            map.put("网络(1)信号强度", net1Signal);
            map.put("网络(2)信号强度", net2Signal);
            map.put("网络(1)SINR", net1Sinr);
            map.put("网络(2)SINR", net2Sinr);
            map.put("SSID", ssid);
            map.put("WIFI信号", wifiSignal);
            map.put("网络制式", netConnect);
            map.put("终端2G上行(KB)", g2TrafficUp);
            map.put("终端2G下行(KB)", g2TrafficDown);
            map.put("终端3G上行(KB)", g3TrafficUp);
            map.put("终端3G下行(KB)", g3TrafficDown);
            map.put("终端4G上行(KB)", g4TrafficUp);
            map.put("终端4G下行(KB)", g4TrafficDown);
            map.put("终端WIFI上行(KB)", wifiTrafficUp);
            map.put("终端WIFI下行(KB)", wifiTrafficDown);
            map.put("电量", battery);
            map.put("内存", memory);
            map.put("CPU", cpu);
            map.put("GPS坐标", gpsCoordinate);
            map.put("GPS速率", gpsSpeed);
            return map;
        }
        NetworkStandbyUtil.NetworkInfo net = env.getNetworkInfo();
        // When no network info is present, all cell, signal and WIFI values stay "N/A" and no
        // signal is recorded, but traffic, device and location are still read.
        if (net != null) {
            NetworkStandbyUtil.LTENetworkInfo letNetworkInfo = net.letNetworkInfo;
            NetworkStandbyUtil.GSMNetworkInfo g3NetworkInfo = net.g3NetworkInfo;
            NetworkStandbyUtil.GSMNetworkInfo gsmNetworkInfo = net.gsmNetworkInfo;
            NetworkStandbyUtil.WIFINetworkInfo wifiNetworkInfo = net.wifiNetworkInfo;

            boolean isStandBy2G = net.isStandBy2G();
            boolean isStandBy3G = net.isStandBy3G();
            boolean isStandBy4G = net.isStandByLTE();
            boolean isStandByWIFI = net.isStandbyWIFI();

            // In dual standby values are filled only when LTE is on standby: LTE goes to network
            // 1, and 3G, or failing that 2G, goes to network 2. Without LTE both networks stay
            // "N/A".
            if (net.isDualStandby()) { // 双卡环境
                if (isStandBy4G) {
                    net1Cell = letNetworkInfo.tac + "/" + letNetworkInfo.pci;
                    net1Type = letNetworkInfo.networkType;
                    net1Signal = letNetworkInfo.signal;
                    net1Sinr = letNetworkInfo.sinr;

                    // Adds only if the text parses to a nonzero dBm value; "N/A" or unparsable
                    // text is skipped.
                    add4GSignal(net1Signal);

                    if (isStandBy3G) {
                        net2Cell = g3NetworkInfo.lac + "/" + g3NetworkInfo.cid;
                        net2Type = g3NetworkInfo.networkType;
                        net2Signal = g3NetworkInfo.signal;
                        net2Sinr = "N/A";

                        add3GSignal(net2Signal);
                    } else if (isStandBy2G) {
                        net2Cell = gsmNetworkInfo.lac + "/" + gsmNetworkInfo.cid;
                        net2Type = gsmNetworkInfo.networkType;
                        net2Signal = gsmNetworkInfo.signal;
                        net2Sinr = "N/A";

                        add2GSignal(net2Signal);
                    }
                }
            } else { // 单卡环境
                // In single standby, LTE is preferred over 3G and 3G over 2G. Network 2 is always
                // "N/A" here.
                if (isStandBy4G) {
                    net1Cell = letNetworkInfo.tac + "/" + letNetworkInfo.pci;
                    net1Type = letNetworkInfo.networkType;
                    net1Signal = letNetworkInfo.signal;
                    net1Sinr = letNetworkInfo.sinr;

                    add4GSignal(net1Signal);
                } else if (isStandBy3G) {
                    net1Cell = g3NetworkInfo.lac + "/" + g3NetworkInfo.cid;
                    net1Type = g3NetworkInfo.networkType;
                    net1Signal = g3NetworkInfo.signal;
                    net1Sinr = "N/A";

                    add3GSignal(net1Signal);
                } else if (isStandBy2G) {
                    net1Cell = gsmNetworkInfo.lac + "/" + gsmNetworkInfo.cid;
                    net1Type = gsmNetworkInfo.networkType;
                    net1Signal = gsmNetworkInfo.signal;
                    net1Sinr = "N/A";

                    add2GSignal(net1Signal);
                }
                net2Cell = "N/A";
                net2Type = "N/A";
                net2Signal = "N/A";
                net2Sinr = "N/A";
            }

            // SSID and WIFI signal are filled only when WIFI is on standby, independently of the
            // cell branches above.
            if (isStandByWIFI) {
                ssid = wifiNetworkInfo.ssid;
                wifiSignal = wifiNetworkInfo.signal;
            }
        }

        // Counts one unknown-network sample; the cell branches above may still have recorded a
        // signal in the same call.
        if ("UNKNOWN".equals(netConnect)) {
            addUnknownSignal();
        }

        long currentTraffic_2g_up = 0;
        long currentTraffic_2g_down = 0;
        long currentTraffic_3g_up = 0;
        long currentTraffic_3g_down = 0;
        long currentTraffic_4g_up = 0;
        long currentTraffic_4g_down = 0;
        long currentTraffic_wifi_up = 0;
        long currentTraffic_wifi_down = 0;
        // Only the counters of the connected type are read, and any other type string leaves all
        // eight at 0. The mobile counters are shared by 2G, 3G and LTE, so the type only decides
        // which field receives the same mobile reading.
        String currentNet = NetworkUtil.getCurrentConnectedNetworkType(mContext);
        if (currentNet.equals("2G")) {
            currentTraffic_2g_up = TrafficStatsUtil.getMobileUpFlux();
            currentTraffic_2g_down = TrafficStatsUtil.getMobileDownFlux();
        } else if (currentNet.equals("3G")) {
            currentTraffic_3g_up = TrafficStatsUtil.getMobileUpFlux();
            currentTraffic_3g_down = TrafficStatsUtil.getMobileDownFlux();
        } else if (currentNet.equals("LTE")) {
            currentTraffic_4g_up = TrafficStatsUtil.getMobileUpFlux();
            currentTraffic_4g_down = TrafficStatsUtil.getMobileDownFlux();
        } else if (currentNet.equals("WIFI")) {
            currentTraffic_wifi_up = TrafficStatsUtil.getWifiUpFlux();
            currentTraffic_wifi_down = TrafficStatsUtil.getWifiDownFlux();
        }
        long appCurrentTraffic_up = TrafficStatsUtil.getUpFluxByUid(uid);
        long appCurrentTraffic_Down = TrafficStatsUtil.getDownlFluxByUid(uid);
        // A zero baseline means this is the first sample, the first sample after clear(), or a
        // network type that was not current last time. That case reports 0 instead of the raw
        // cumulative counter, and so does a type that is not current now (its reading is 0),
        // instead of a negative delta. The long delta is divided by 1024 before the cast, as in
        // the session totals.
        g2TrafficUp = DecimalFormatUtil.format3((double) ((preTraffic_2g_up == 0 || currentTraffic_2g_up == 0 ? 0 : (currentTraffic_2g_up -
                preTraffic_2g_up)) / 1024));
        g2TrafficDown = DecimalFormatUtil.format3((double) ((preTraffic_2g_down == 0 || currentTraffic_2g_down == 0 ? 0 : (currentTraffic_2g_down -
                preTraffic_2g_down)) / 1024));
        g3TrafficUp = DecimalFormatUtil.format3((double) ((preTraffic_3g_up == 0 || currentTraffic_3g_up == 0 ? 0 : (currentTraffic_3g_up -
                preTraffic_3g_up)) / 1024));
        g3TrafficDown = DecimalFormatUtil.format3((double) ((preTraffic_3g_down == 0 || currentTraffic_3g_down == 0 ? 0 : (currentTraffic_3g_down -
                preTraffic_3g_down)) / 1024));
        g4TrafficUp = DecimalFormatUtil.format3((double) ((preTraffic_4g_up == 0 || currentTraffic_4g_up == 0 ? 0 : (currentTraffic_4g_up -
                preTraffic_4g_up)) / 1024));
        g4TrafficDown = DecimalFormatUtil.format3((double) ((preTraffic_4g_down == 0 || currentTraffic_4g_down == 0 ? 0 : (currentTraffic_4g_down -
                preTraffic_4g_down)) / 1024));
        wifiTrafficUp = DecimalFormatUtil.format3((double) ((preTraffic_wifi_up == 0 || currentTraffic_wifi_up == 0 ? 0 : (currentTraffic_wifi_up -
                preTraffic_wifi_up)) / 1024));
        wifiTrafficDown = DecimalFormatUtil.format3((double) ((preTraffic_wifi_down == 0 || currentTraffic_wifi_down == 0 ? 0 : (currentTraffic_wifi_down -
                preTraffic_wifi_down)) / 1024));

        // The app delta checks only the previous reading: the first sample after construction or
        // clear() reports 0, and later ones report the per-uid counter difference truncated to
        // whole KB.
        String appUp = DecimalFormatUtil.format3((double) ((preAPPTraffic_up == 0 ? 0 : (appCurrentTraffic_up -
                preAPPTraffic_up)) / 1024));
        String appDown =
                 DecimalFormatUtil.format3((double) ((preAPPTraffic_down == 0 ? 0 : (appCurrentTraffic_Down -
                preAPPTraffic_down)) / 1024));

        // The current readings become the baselines unconditionally, so types not connected now
        // get 0. Example: LTE up reads 1000000 then 1204800, giving 200 KB; if the next sample is
        // on WIFI, the LTE baseline becomes 0 and a later return to LTE first reports 0 again.
        preTraffic_2g_up = currentTraffic_2g_up;
        preTraffic_2g_down = currentTraffic_2g_down;
        preTraffic_3g_up = currentTraffic_3g_up;
        preTraffic_3g_down = currentTraffic_3g_down;
        preTraffic_4g_up = currentTraffic_4g_up;
        preTraffic_4g_down = currentTraffic_4g_down;
        preTraffic_wifi_up = currentTraffic_wifi_up;
        preTraffic_wifi_down = currentTraffic_wifi_down;
        preAPPTraffic_up = appCurrentTraffic_up;
        preAPPTraffic_down = appCurrentTraffic_Down;

        // Battery and CPU come from DeviceBean text, or "--" when device info is missing.
        DeviceBean device = env.getDeviceInfo();
        if (device == null) {
            battery = "--";
        } else {
            battery = device.getBattery();
        }
        // Occupied RAM over total RAM times 100, formatted by format3 with "%" appended; addMemory
        // strips the sign again before parsing.
        memory = DecimalFormatUtil.format3((double) DeviceInfoUtil.getOccupyRAMMemory(mContext) / (double) DeviceInfoUtil.getTotalRAMMemory() * 100.0) + "%";
        if (device == null) {
            cpu = "--";
        } else {
            cpu = device.getCpuPercent();
        }

        // These store only parsable values, so "--" or other non-numeric text leaves the lists
        // unchanged for this sample.
        addMemory(memory);
        addCpu(cpu);
        addBattery(battery);

        LocationData location = env.getLocationData();
        if (location == null) {
            gpsCoordinate = "--";
        } else {
            // Longitude comes first, then latitude, separated by one space.
            gpsCoordinate = location.longitude + " " + location.latitude;
        }
        if (location == null) {
            gpsSpeed = "--";
        } else {
            gpsSpeed = String.valueOf(location.speed);
        }

        // add to map
        map.put("网络(1)小区信息", net1Cell);
        map.put("网络(2)小区信息", net2Cell);
        map.put("网络(1)网络制式", net1Type);
        map.put("网络(2)网络制式", net2Type);
        map.put("网络(1)信号强度(dBm)", net1Signal);
        map.put("网络(2)信号强度(dBm)", net2Signal);
        map.put("网络(1)SINR", net1Sinr);
        map.put("网络(2)SINR", net2Sinr);
        map.put("SSID", ssid);
        map.put("WIFI信号(dBm)", wifiSignal);
        map.put("网络制式", netConnect);
        map.put("终端2G上行(KB)", g2TrafficUp);
        map.put("终端2G下行(KB)", g2TrafficDown);
        map.put("终端3G上行(KB)", g3TrafficUp);
        map.put("终端3G下行(KB)", g3TrafficDown);
        map.put("终端4G上行(KB)", g4TrafficUp);
        map.put("终端4G下行(KB)", g4TrafficDown);
        map.put("终端WIFI上行(KB)", wifiTrafficUp);
        map.put("终端WIFI下行(KB)", wifiTrafficDown);
        map.put("电量", battery);
        map.put("内存使用率", memory);
        map.put("CPU", cpu);
        map.put("GPS坐标", gpsCoordinate);
        map.put("GPS速率", gpsSpeed);
        return map;
    }

    /**
     * 0 is the failure value of convertSignalToInt, so a reading of exactly 0 dBm is dropped as
     * well.
     */
    private void add2GSignal(String signal) {
        int signalInt = convertSignalToInt(signal);
        if (signalInt != 0) {
            signal_2g_list.add(signalInt);
        }
    }

    private void add3GSignal(String signal) {
        int signalInt = convertSignalToInt(signal);
        if (signalInt != 0) {
            signal_3g_list.add(signalInt);
        }
    }

    private void add4GSignal(String signal) {
        int signalInt = convertSignalToInt(signal);
        if (signalInt != 0) {
            signal_4g_list.add(signalInt);
        }
    }

    /**
     * The placeholder 0 is stored only so that the list size counts unknown-network samples.
     */
    private void addUnknownSignal() {
        signal_unknown_list.add(0);
    }

    /**
     * Null, "N/A" and "" return early; otherwise every "%" is removed and the rest parsed as a
     * double, and a parse failure is printed and the sample skipped.
     */
    private void addMemory(String memory) {
        // memory = 20.0%
        if (memory == null || memory.equals("N/A") || memory.equals(""))
            return;
        if (memory.contains("%")) {
            memory = memory.replace("%", "");
        }
        try {
            double mem = Double.parseDouble(memory);
            memory_list.add(mem);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsed with Integer.parseInt, so a fractional value such as "30.5%" is printed as an error
     * and not stored.
     */
    private void addCpu(String cpu) {
        // cpu = 30%
        if (cpu == null || cpu.equals("N/A") || cpu.equals(""))
            return;
        if (cpu.contains("%")) {
            cpu = cpu.replace("%", "");
        }
        try {
            int cpuPercent = Integer.parseInt(cpu);
            cpu_list.add(cpuPercent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like addCpu; entries keep call order, which recordAtEnding relies on for first and
     * last.
     */
    private void addBattery(String battery) {
        // battery = 50%
        if (battery == null || battery.equals("N/A") || battery.equals(""))
            return;
        if (battery.contains("%")) {
            battery = battery.replace("%", "");
        }
        try {
            int batteryPercent = Integer.parseInt(battery);
            battery_list.add(batteryPercent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for "N/A", empty or unparsable text; otherwise strips "dBm" and parses, so
     * "-90dBm" gives -90. The contains call runs before the emptiness check, so the argument must
     * not be null.
     */
    private int convertSignalToInt(String signal) {
        // -90dBm
        int signalInt = 0;
        if (signal.contains("N/A") || TextUtils.isEmpty(signal)) {
            return signalInt;
        }
        if (signal.contains("dBm")) {
            signal = signal.replace("dBm", "");
        }
        try {
            signalInt = Integer.parseInt(signal);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return signalInt;
    }

    /**
     * A null list gives 0.0; values are summed in list order.
     */
    private double getTotalFromDoubleList(List<Double> list) {
        double res = 0.0;
        if (list != null) {
            for (double d : list) {
                res += d;
            }
        }
        return res;
    }

    /**
     * Sums as a double so callers' division keeps the fraction until they cast; a null list gives
     * 0.0.
     */
    private double getTotalFromIntegerList(List<Integer> list) {
        double res = 0.0;
        if (list != null) {
            for (int d : list) {
                res += (double) d;
            }
        }
        return res;
    }

}
