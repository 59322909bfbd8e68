/*
 * Builds the SQL create statements for the report database and names each of its seventeen tables
 * in public constants. getTableCommands is the entry point: it returns one statement per table in
 * a fixed order, using the DBv2 forms for the task and tool record tables. Every statement starts
 * with "create table if not exists", so running the list against a database that already has a
 * table leaves that table and its columns unchanged. Each table has a string id as primary key;
 * the other columns hold per-test results.
 */
package com.chinamobile.ots.engine.auto.db.util;

import java.util.ArrayList;
import java.util.List;

public class ReportDBSqlFactory
{
     /**
      * The same constants are concatenated into the statements below, so callers that query a
      * table by one of these names reach the table these statements create.
      */
     public static final String T_TaskRecordInfo="t_taskrecordinfo";
     public static final String T_ToolRecordInfo="t_toolrecordinfo";
     public static final String T_TrafficInfo="t_trafficinfo";
     public static final String T_StayInfo="t_stayinfo";
     public static final String T_Speedtest = "t_speedtest";
     public static final String T_Browse = "t_browse";
     public static final String T_HttpDownload = "t_httpdownload";
     public static final String T_HttpUpload = "t_httpupload";
     public static final String T_Ping = "t_ping";
     public static final String T_Sms = "t_sms";
     public static final String T_Mms = "t_mms";
     public static final String T_Dial = "t_dial";
     public static final String T_Answer = "t_answer";
     public static final String T_Email  ="t_email";
     public static final String T_Video  ="t_video";
     public static final String T_Dns  ="t_dns";
     public static final String T_Monitor  ="t_monitor";
     /**
     * 历史数据记录 V2
     */
     public static List<String> getTableCommands()
     {
        // Because tables are only created when absent, a task or tool record table created earlier
        // by the non-v2 statements keeps its old columns; this list alone does not add recordtype
        // or appid to it.
        List<String> lstCommand = new ArrayList<>();
        lstCommand.add(getTaskRecordInfoTableCommandsDBv2());
        lstCommand.add(getToolRecordInfoTableCommandsDBv2());
        lstCommand.add(getTrafficInfoTableCommands());
        lstCommand.add(getStayInfoTableCommands());
        lstCommand.add(getSpeedtestTableCommands());
        lstCommand.add(getWebBrowerTableCommands());
        lstCommand.add(getHttpDownloadCommands());
        lstCommand.add(getHttpUploadCommands());
        lstCommand.add(getPingCommands());
        lstCommand.add(getSMSCommands());
        lstCommand.add(getMMSCommands());
        lstCommand.add(getDialCommands());
        lstCommand.add(getAnswerCommands());
        lstCommand.add(getEmailCommands());
        lstCommand.add(getVideoCommands());
        lstCommand.add(getDnsCommands());
        lstCommand.add(getMonitorCommands());
        return lstCommand;
    }
    /**
     * 用例执行历史
     */
    private static String getTaskRecordInfoTableCommands() {
        // Same columns as the v2 task record table except recordtype and appid; successrate is the
        // last column, so it has no trailing comma.
        String command = "create table if not exists "+
                T_TaskRecordInfo+"("+
                "id VARCHAR(64) PRIMARY KEY,"+//用例ID
                "time LONG,"+//记录时间
                "duration LONG,"+//执行时间
                "type TEXT,"+//用例类别
                "staynetwork TEXT,"+//驻留网络String类别
                "trafficnetwork TEXT,"+//流量网络String类别
                "uplink DOUBLE,"+//用例上行流量
                "downlink DOUBLE,"+//用例下行流量
                "gpscoordinate TEXT,"+//位置信息
                "storge LONG,"+//存储
                "successrate TEXT"+//成功率
                ")";
        return command;
    }

    /**
     * 工具执行历史
     */
    private static String getToolRecordInfoTableCommands() {
        // Tool record table without appid; reportPath ends the column list.
        String command = "create table if not exists "+
                T_ToolRecordInfo+"("+
                "id VARCHAR(64) PRIMARY KEY,"+//记录ID
                "time TEXT,"+//记录时间
                "type TEXT,"+//工具类别
                "network TEXT,"+//网络类型
                "kpi TEXT,"+//Kpi指标
                "p1 TEXT,"+//参数1
                "p2 TEXT,"+//参数2
                "p3 TEXT,"+//参数3
                "p4 TEXT,"+//参数4
                "reportPath TEXT"+//文件路径
                ")";
        return command;
    }
    public static String getTaskRecordInfoTableCommandsDBv2() {
        // Extends the task record table with recordtype and appid after successrate, which
        // therefore now ends in a comma. A model written against this table must supply those two
        // extra fields.
        String command = "create table if not exists "+
                T_TaskRecordInfo+"("+
                "id VARCHAR(64) PRIMARY KEY,"+//用例ID
                "time LONG,"+//记录时间
                "duration LONG,"+//执行时间
                "type TEXT,"+//用例类别
                "staynetwork TEXT,"+//驻留网络String类别
                "trafficnetwork TEXT,"+//流量网络String类别
                "uplink DOUBLE,"+//用例上行流量
                "downlink DOUBLE,"+//用例下行流量
                "gpscoordinate TEXT,"+//位置信息
                "storge LONG,"+//存储
                "successrate TEXT," +
                "recordtype Integer," +
                "appid TEXT" +
                ")";
        return command;
    }

    /**
     * 工具执行历史
     */
    public static String getToolRecordInfoTableCommandsDBv2() {
        // Adds only appid to the tool record columns; the time column is TEXT here, while the task
        // record table stores time as LONG.
        String command = "create table if not exists "+
                T_ToolRecordInfo+"("+
                "id VARCHAR(64) PRIMARY KEY,"+//记录ID
                "time TEXT,"+//记录时间
                "type TEXT,"+//工具类别
                "network TEXT,"+//网络类型
                "kpi TEXT,"+//Kpi指标
                "p1 TEXT,"+//参数1
                "p2 TEXT,"+//参数2
                "p3 TEXT,"+//参数3
                "p4 TEXT,"+//参数4
                "reportPath TEXT," +//文件路径
                "appid TEXT" +
                ")";
        return command;
    }
    /**
     * 流量历史
     */
    private static String getTrafficInfoTableCommands() {
        // One row per id with up and down traffic for 2G, 3G, 4G and wifi. The 3G downlink column
        // is spelled download3G, unlike the other downlink columns, so model fields and query
        // strings must use that exact name.
        String command = "create table if not exists "+
                T_TrafficInfo+"("+
                "id VARCHAR(64) PRIMARY KEY,"+
                "date TEXT,"+//记录日期
                "uplink2G DOUBLE,"+//2g上行流量
                "downlink2G DOUBLE,"+//2g下行流量
                "uplink3G DOUBLE,"+//3g上行流量
                "download3G DOUBLE,"+//3g下行流量
                "uplink4G DOUBLE,"+//4g上行流量
                "downlink4G DOUBLE,"+//4g下行流量
                "uplinkwifi DOUBLE,"+//wifi上行流量
                "downlinkwifi DOUBLE"+//wifi下行流量
                ")";
        return command;
    }

    /**
     * 驻留时间历史
     */
    private static String getStayInfoTableCommands() {
        // Stay times per network class are held in stay2G, stay3G and stayLTE, all LONG.
        String command = "create table if not exists "+
                T_StayInfo+"("+
                "id VARCHAR(64) PRIMARY KEY,"+
                "date TEXT,"+//记录日期
                "stay2G LONG,"+//2g驻留时间
                "stay3G LONG,"+//3g驻留时间
                "stayLTE LONG"+//4g驻留时间
                ")";
        return command;
    }

    private static String getSpeedtestTableCommands(){
        // Speed test results: duration, delay and both transfer speeds are DOUBLE, with time as
        // LONG.
        String command = "create table if not exists "+
                T_Speedtest+"("+
                "id VARCHAR(64) PRIMARY KEY,"+
                "time LONG,"+//记录日期
                "duration DOUBLE,"+//测试时长
                "delay DOUBLE,"+//平均时延
                "uploadSpeed DOUBLE,"+//上传速率
                "downloadSpeed DOUBLE"+//下载速率
                ")";
        return command;
    }

    private static String getWebBrowerTableCommands(){
        // Browsing results, including a separate avgEightyDelay column next to avgDelay.
        String command = "create table if not exists "+
                T_Browse+"("+
                "id VARCHAR(64) PRIMARY KEY,"+
                "time LONG,"+//记录日期
                "runTime DOUBLE,"+//测试时长
                "successRate DOUBLE,"+//成功率
                "avgDelay DOUBLE,"+//平均时延
                "avgEightyDelay DOUBLE"+//80%时延
                ")";
        return command;
    }

    private static String getHttpDownloadCommands(){
        // HTTP download rows store time as LONG.
        String command = "create table if not exists "+
                T_HttpDownload+"("+
                "id VARCHAR(64) PRIMARY KEY,"+
                "time LONG,"+//记录日期
                "fileSize DOUBLE,"+//文件大小
                "delay DOUBLE,"+//时延
                "duration DOUBLE,"+//测试时长
                "avgSpeed DOUBLE"+//平均速度
                ")";
        return command;
    }

    private static String getHttpUploadCommands(){
        // Same columns as the download table, but time is TEXT here, so code that sorts or
        // compares times across the two tables must handle the different column types.
        String command = "create table if not exists "+
                T_HttpUpload+"("+
                "id VARCHAR(64) PRIMARY KEY,"+
                "time TEXT,"+//记录日期
                "fileSize DOUBLE,"+//文件大小
                "delay DOUBLE,"+//时延
                "duration DOUBLE,"+//测试时长
                "avgSpeed DOUBLE"+//平均速度
                ")";
        return command;
    }

    private static String getPingCommands(){
        // addressCounts and testCounts are counts stored as DOUBLE, like the counts columns in the
        // SMS, MMS and dial tables.
        String command = "create table if not exists "+
                T_Ping+"("+
                "id VARCHAR(64) PRIMARY KEY,"+
                "time LONG,"+//记录日期
                "addressCounts DOUBLE,"+//测试地址个数
                "testCounts DOUBLE,"+//测试次数
                "successRate DOUBLE,"+//成功率
                "avgDelay DOUBLE"+//平均时延
                ")";
        return command;
    }

    private static String getSMSCommands(){
        // target is TEXT so the peer number keeps its digits exactly as given.
        String command = "create table if not exists "+
                T_Sms+"("+
                "id VARCHAR(64) PRIMARY KEY,"+
                "time LONG,"+//记录日期
                "target TEXT,"+//对端号码
                "counts DOUBLE,"+//次数
                "successRate DOUBLE,"+//成功率
                "avgDelay DOUBLE"+//平均时延
                ")";
        return command;
    }

    private static String getMMSCommands(){
        // Column set is identical to the SMS table; only the table name differs.
        String command = "create table if not exists "+
                T_Mms+"("+
                "id VARCHAR(64) PRIMARY KEY,"+
                "time LONG,"+//记录日期
                "target TEXT,"+//对端号码
                "counts DOUBLE,"+//次数
                "successRate DOUBLE,"+//成功率
                "avgDelay DOUBLE"+//平均时延
                ")";
        return command;
    }

    private static String getDialCommands(){
        // duration is TEXT here while connectingTime and continuingTime are DOUBLE.
        String command = "create table if not exists "+
                T_Dial+"("+
                "id VARCHAR(64) PRIMARY KEY,"+
                "time LONG,"+//记录日期
                "duration TEXT,"+
                "counts DOUBLE,"+//次数
                "successRate DOUBLE,"+//成功率
                "connectingTime DOUBLE,"+//接续时间
                "continuingTime DOUBLE"+//持续时间
                ")";
        return command;
    }

    private static String getAnswerCommands(){
        // Answer rows have no delay column; testState is TEXT and counts is DOUBLE.
        String command = "create table if not exists "+
                T_Answer+"("+
                "id VARCHAR(64) PRIMARY KEY,"+
                "time LONG,"+//记录日期
                "duration TEXT,"+
                "testState TEXT,"+//测试类型
                "successRate DOUBLE,"+//成功率
                "counts DOUBLE"+//次数
                ")";
        return command;
    }

    private static String getEmailCommands(){
        // sendAddress is TEXT; mailSize and avgSpeed are DOUBLE.
        String command = "create table if not exists "+
                T_Email+"("+
                "id VARCHAR(64) PRIMARY KEY,"+
                "time LONG,"+//记录日期
                "sendAddress TEXT,"+//发件箱
                "mailSize DOUBLE,"+//邮件大小
                "successRate DOUBLE,"+//成功率
                "avgSpeed DOUBLE"+//平均速度
                ")";
        return command;
    }

    private static String getVideoCommands(){
        // Video rows hold load delay and buffering figures, all DOUBLE.
        String command = "create table if not exists "+
                T_Video+"("+
                "id VARCHAR(64) PRIMARY KEY,"+
                "time LONG,"+//记录日期
                "loadDelay DOUBLE,"+//加载时延
                "bufferCounts DOUBLE,"+//缓存次数
                "firstBufferTime DOUBLE,"+//首次缓存时间
                "totalBufferTime DOUBLE"+//总缓存时间
                ")";
        return command;
    }

    private static String getDnsCommands(){
        // DNS rows mirror the ping table's addressCounts, successRate and avgDelay and add a
        // duration column.
        String command = "create table if not exists "+
                T_Dns+"("+
                "id VARCHAR(64) PRIMARY KEY,"+
                "time LONG,"+//记录日期
                "addressCounts DOUBLE,"+//地址数目
                "duration DOUBLE,"+//解析时间
                "successRate DOUBLE,"+//解析成功率
                "avgDelay DOUBLE"+//平均时延
                ")";
        return command;
    }

    private static String getMonitorCommands(){
        // The CPU average column is spelled cpuAug while the memory column is memAvg; model fields
        // must match these spellings.
        String command = "create table if not exists "+
                T_Monitor+"("+
                "id VARCHAR(64) PRIMARY KEY,"+
                "time LONG,"+//记录日期
                "type TEXT,"+//类型
                "cpuAug DOUBLE,"+//CPU平均占有率
                "memAvg DOUBLE,"+//Mem平均占用率
                "downlinkTotal DOUBLE,"+//下行总流量
                "uplinkTotal DOUBLE"+//上行总流量
                ")";
        return command;
    }
}
