/*
 * Base for the questionnaire test executors, which the OTS executor engine runs through
 * executeImpl. It stores itself on the TestRequest and starts an OTSMonitorRecoder. The subclass
 * then fills result rows in test() and calls sample() after each measurement. After the test, a
 * summary CSV and a monitor CSV are written into the OTS upload directory. The report paths go out
 * in a success message; an error string or exception goes out in a failure message. A terminated
 * run sends neither, and the finish message follows whichever outcome occurred.
 */
package com.cmcc.datiba.utils.ots;

import android.content.Context;

import com.chinamobile.ots.OTSDirManager;
import com.chinamobile.ots.OTSMonitorRecoder;
import com.chinamobile.ots.engine.executor.ExecutorAdapter;
import com.chinamobile.ots.engine.executor.data.ExecutorRequest;
import com.chinamobile.ots.saga.updateres.OTSCTPServerCheckManager;
import com.chinamobile.ots.saga.updateres.ResourceUpdateManager;
import com.chinamobile.ots.util.common.CSVFormatUtil;
import com.cmcc.framework.log.LogTracer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Description：问卷测试题的测试执行者：测试期间用OTSMonitorRecoder采样，结束后在上传目录写出
 * GB2312编码的报告，"*.summary.csv"为测试结果，"*.monitor.csv"为采样明细和会话汇总。
 * 成功时以两个报告路径(String[])发成功消息；失败时以错误信息发失败消息；被终止时只发结束消息
 */
public abstract class OTSTestExecutor extends ExecutorAdapter {

    private static final String TAG = OTSTestExecutor.class.getSimpleName();

    /** 报告文件的编码，与问卷读取结果时一致 */
    public static final String REPORT_CHARSET = "GB2312";

    /** 每项测试的次数 */
    protected static final int TEST_TIMES = 3;

    protected Context mContext;

    private OTSMonitorRecoder mRecoder;

    /**
     * Environment samples in the order sample() was called; they become the rows of the monitor
     * report.
     */
    private List<Map<String, String>> mSamples = new ArrayList<Map<String, String>>();

    /**
     * 测试请求：上下文和测试编号；执行者开始时把自己记在请求中，请求方据此终止测试
     */
    public static class TestRequest extends ExecutorRequest {
        public final Context context;
        public final int testCode;
        /**
         * Volatile, so a write by executeImpl is seen by a reader on another thread; it is null
         * until executeImpl starts.
         */
        public volatile OTSTestExecutor executor;

        public TestRequest(Context context, int testCode) {
            this.context = context;
            this.testCode = testCode;
        }
    }

    @Override
    public void executeImpl() {
        TestRequest request = (TestRequest) getRequest();
        // Set before anything else, so the test can be terminated during any later step.
        request.executor = this;
        mContext = request.context;
        mRecoder = new OTSMonitorRecoder(mContext);
        mRecoder.recordAtBeging();
        List<String> rows = new ArrayList<String>();
        String error;
        String[] reports = null;
        try {
            error = test(rows);
            // Reports are written only for a run that finished without error or termination;
            // recordAtEnding supplies the session summary.
            if (error == null && !isTerminated()) {
                reports = writeReports(request.testCode, rows, mRecoder.recordAtEnding());
            }
        } catch (Exception e) {
            LogTracer.printException(e);
            // An exception is reported by its toString, which gives the class name and message.
            error = e.toString();
        }
        // Termination takes precedence over both error and success, so only the finish message
        // follows it.
        if (isTerminated()) {
            LogTracer.printLogLevelRelease(TAG, "test " + request.testCode + " terminated");
        } else if (error != null) {
            sendFailureMessage(error);
        } else {
            sendSuccessMessage(reports);
        }
        sendFinishMessage();
    }

    /**
     * 执行测试，rows中写入结果表(首行为表头，各列以逗号分隔)；成功返回null，失败返回错误信息
     */
    protected abstract String test(List<String> rows) throws Exception;

    /**
     * 记录一次终端环境采样
     */
    protected void sample() {
        // Each call adds one row to the monitor report; the subclasses call it once per
        // measurement.
        mSamples.add(mRecoder.getMonitorMap());
    }

    /**
     * 从测试服务器列表中选连接最快的服务器("ip:port")，无可用服务器时为""
     */
    protected String chooseServer() {
        ResourceUpdateManager manager = ResourceUpdateManager.getInstance();
        // Collects the value of each speed-test server entry and lets OTSCTPServerCheckManager
        // pick the optimum; callers treat an empty string as no server.
        String json = manager.getTestServerJsonStr(ResourceUpdateManager.SPEEDTESTSERVER, true);
        List<String> servers = new ArrayList<String>();
        for (ResourceUpdateManager.ServerObject server : manager.queryServerObjects(json,
                ResourceUpdateManager.SPEEDTESTSERVER)) {
            servers.add(server.value);
        }
        return OTSCTPServerCheckManager.getOptimumServer(servers);
    }

    /**
     * 报告文件名按FileAttrsSplit.fileNamePattern：TASKID_SERVICEID.CASEID_EXCUID-时间.DATATYPE.FILETYPE
     */
    private String[] writeReports(int testCode, List<String> rows, Map<String, String> ending)
            throws IOException {
        String dir = OTSDirManager.getFullPath(OTSDirManager.OTS_UPLOAD_DIR);
        // Test code 4231, for example, gives files named 0_4231.1_1- followed by the time to
        // milliseconds, ending in .summary.csv and .monitor.csv.
        String name = "0_" + testCode + ".1_1-"
                + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS").format(new Date());

        List<String> monitorRows = new ArrayList<String>();
        if (!mSamples.isEmpty()) {
            // The header is the first sample's keys in sorted order, and each sample's values are
            // written in key order, so columns line up when every sample has the same keys.
            monitorRows.add(join(new TreeMap<String, String>(mSamples.get(0)).keySet()));
            for (Map<String, String> sample : mSamples) {
                monitorRows.add(join(new TreeMap<String, String>(sample).values()));
            }
            // A blank line separates the sample table from the key,value rows of the session
            // summary.
            monitorRows.add("");
        }
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(ending).entrySet()) {
            monitorRows.add(CSVFormatUtil.formatCommaAndQuoToken(entry.getKey()) + ","
                    + CSVFormatUtil.formatCommaAndQuoToken(entry.getValue()));
        }
        // The summary path comes first, then the monitor path.
        return new String[] {
                write(new File(dir, name + ".summary.csv"), rows),
                write(new File(dir, name + ".monitor.csv"), monitorRows) };
    }

    /**
     * Joins cells with commas after escaping commas and quotes; an empty iterable gives an empty
     * string.
     */
    private static String join(Iterable<String> cells) {
        StringBuilder sb = new StringBuilder();
        for (String cell : cells) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(CSVFormatUtil.formatCommaAndQuoToken(cell));
        }
        return sb.toString();
    }

    private static String write(File file, List<String> rows) throws IOException {
        // Creates the upload directory if it is missing; each row ends with CRLF, and the writer
        // is closed even when a write fails.
        file.getParentFile().mkdirs();
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), REPORT_CHARSET);
        try {
            for (String row : rows) {
                writer.write(row);
                writer.write("\r\n");
            }
        } finally {
            writer.close();
        }
        return file.getAbsolutePath();
    }
}
