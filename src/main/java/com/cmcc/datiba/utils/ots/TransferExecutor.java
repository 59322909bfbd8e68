/*
 * Shared loop for the upload and download tests. It picks a server and runs the subclass's
 * transfer TEST_TIMES times. After each round it samples the environment and adds one CSV row with
 * size, time and speed.
 */
package com.cmcc.datiba.utils.ots;

import com.chinamobile.ots.util.common.DecimalFormatUtil;
import com.example.datiba.servey.R;

import java.io.IOException;
import java.util.List;

/**
 * Description：上传、下载测试：与选定的测试服务器传输TEST_TIMES次数据，每次一行，记录平均速率(KB/s)
 */
public abstract class TransferExecutor extends OTSTestExecutor {

    /** 每次传输的数据量 */
    protected static final int TRANSFER_SIZE = 1024 * 1024;

    @Override
    protected String test(List<String> rows) throws Exception {
        String server = chooseServer();
        // With no server, the test fails before any row is written.
        if (server.equals("")) {
            return "没有可用的测试服务器";
        }
        rows.add("序号,服务器,数据量(KB),耗时(ms)," + mContext.getString(R.string.average_speed) + "(KB/s)");
        // Termination stops the loop before the next round; rows already written stay.
        for (int i = 1; i <= TEST_TIMES && !isTerminated(); i++) {
            long start = System.nanoTime();
            long bytes;
            try {
                bytes = transfer(server);
            } catch (IOException e) {
                // The first failed transfer ends the whole test with its message.
                return e.getMessage();
            }
            // Clamped to at least 1 ns so the speed never divides by zero; for example, 1048576
            // bytes in 2000 ms gives 1024 KB / 2 s = 512 KB/s.
            double millis = Math.max(System.nanoTime() - start, 1) / 1000000.0;
            sample();
            rows.add(i + "," + server + "," + bytes / 1024 + "," + DecimalFormatUtil.format3(millis) + ","
                    + DecimalFormatUtil.format3(bytes / 1024.0 / (millis / 1000.0)));
        }
        return null;
    }

    /**
     * 与服务器("ip:port")传输一次数据，返回传输的字节数；传输失败时抛出带失败信息的IOException
     */
    protected abstract long transfer(String server) throws IOException;
}
