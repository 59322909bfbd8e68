/*
 * Runs the system top command once, parses its text output into one map per process row, and
 * answers CPU and resident-memory lookups by PID or process name. initPMUtil must be called first:
 * it creates the PMUList that parseProcessRunningInfo fills and the getMemInfoBy methods read, and
 * it also sets the public cpuPercent field from top's summary line. Each initPMUtil call replaces
 * the previous list, so lookups reflect only the latest snapshot. Commands go through the static
 * run method, which is synchronized on the class.
 */
package com.chinamobile.ots.util.common;

import com.chinamobile.ots.util.log.OTSLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsumptionProcessMemoryUtil {
    public static final String INDEX_PID = "PID"; // 进程的ID
    public static final String INDEX_RSS = "RSS"; // 该进程占用的物理内存值
    public static final String INDEX_VSS = "VSS"; // 该进程占用的虚拟内存值
    public static final String INDEX_CPU = "CPU%";
    public static final String INDEX_NAME = "Name"; // 进程名称

    /**
     * Null until initPMUtil runs; each entry maps some of the INDEX_ keys to the column values of
     * one process row.
     */
    private List<HashMap<String, String>> PMUList = null; // 存储进程检索信息的数据结构

    /**
     * Sum of the percentages on the second output line, capped at 99, as text such as "8%".
     */
    public String cpuPercent = "";

    public ConsumptionProcessMemoryUtil() {

    }

    /**
     * Asks top for one iteration (-n 1), at most processesCount processes (-m), sorted by the
     * filter column (-s); an IOException is logged and null is returned.
     */
    private String getProcessRunningInfo(String processesCount, String filter) {
        String result = null;
        try {
            String[] args = {"/system/bin/top", "-n", "1", "-m", processesCount, "-s", filter};
            result = run(args, "/system/bin/");
        } catch (IOException ex) {
            OTSLog.i("fetch_process_info", "ex=" + ex.toString());
        }
        return result;
    }

    private String getProcessRunningInfo() {
        String result = null;
        try {
            String[] args = {"/system/bin/top", "-n", "1"};
            result = run(args, "/system/bin/");
        } catch (IOException ex) {
            OTSLog.i("fetch_process_info", "ex=" + ex.toString());
        }
        return result;
    }

    //解析top命令的结果，将其转化为结构化数据。
    private int parseProcessRunningInfo(String infoString) {
        // Rows before a line containing PID are skipped; that line supplies the column names, and
        // every later row is treated as a process row.
        boolean bIsProcInfo = false;
        String[] rows = infoString.split("[\n]+"); // 获取所有的进程信息行
        String[] keys = null;
        for (int i = 0; i < rows.length; i++) {
            String tempString = rows[i];
            if (tempString.indexOf(INDEX_PID) != -1) { // 标示进程信息域段
                keys = tempString.trim().split("[ ]+");
                bIsProcInfo = true;
            } else {
                if (bIsProcInfo) {
                    String[] values = tempString.trim().split("[ ]+");
                    // Rows whose whitespace-split token count differs from the header, such as a
                    // name containing a space or an empty column, are dropped. Only the five known
                    // columns are kept, each matched by substring of the header name.
                    if (values.length == keys.length) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        for (int j = 0; j < keys.length; j++) {
                            String value = values[j];
                            if (keys[j].indexOf(INDEX_CPU) != -1) {
                                map.put(INDEX_CPU, value);
                            } else if (keys[j].indexOf(INDEX_PID) != -1) {
                                map.put(INDEX_PID, value);
                            } else if (keys[j].indexOf(INDEX_RSS) != -1) {
                                map.put(INDEX_RSS, value);
                            } else if (keys[j].indexOf(INDEX_VSS) != -1) {
                                map.put(INDEX_VSS, value);
                            } else if (keys[j].indexOf(INDEX_NAME) != -1) {
                                map.put(INDEX_NAME, value);
                            }
                        }
                        PMUList.add(map);
                    }
                }
            }
        }

        // Sums every number that comes right before a '%' on the second output line. For "User 5%,
        // System 3%, IOW 0%, IRQ 0%" the parts "User 5", ", System 3", ", IOW 0" and ", IRQ 0"
        // give 5+3+0+0 = 8, so cpuPercent becomes "8%".
        int percent = 0;
        if (rows.length >= 2) {
            String[] percentParts = rows[1].split("%");
            for (int i = 0; i < percentParts.length; i++) {
                String temp = percentParts[i];
                int idx = temp.lastIndexOf(" ");
                percent += (Integer.valueOf(temp.substring(idx + 1)));
            }
        } else {
            // Output with fewer than two lines, such as the empty string run returns when nothing
            // was read, yields a fixed 5%.
            percent = 5;
        }

        // Capped so the text never goes above 99%.
        if (percent >= 100) {
            percent = 99;
        }
        cpuPercent = percent + "%";

        return PMUList.size();
    }

    /**
     * 初始化检索信息
     */
    public List<HashMap<String, String>> initPMUtil(String processesCount, String filter) {
        // A fresh list on every call, so rows from an earlier snapshot are discarded before
        // parsing.
        PMUList = new ArrayList<HashMap<String, String>>();
        String resultString = getProcessRunningInfo(processesCount, filter);
        parseProcessRunningInfo(resultString);
        return PMUList;
    }

    /**
     * 初始化检索信息
     */
    public void initPMUtil() {
        // Like the other overload but runs top with no limit or sort and returns nothing; results
        // are read through getMemInfoByPid or getMemInfoByPname.
        PMUList = new ArrayList<HashMap<String, String>>();
        String resultString = getProcessRunningInfo();
        parseProcessRunningInfo(resultString);
    }

    /**
     * 根据指定的PID，查找常驻内存和CPU占用百分比
     */
    public HashMap<String, String> getMemInfoByPid(int pid) {
        // Requires initPMUtil first. The first row whose PID column parses to pid supplies "cpu"
        // from CPU% and "memory" from RSS; with no match both default to "0%" and "0K". A matched
        // row lacking those columns gives null values rather than the defaults, since the map is
        // then no longer empty.
        int count = PMUList.size();
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < count; i++) {
            HashMap<String, String> tempMap = PMUList.get(i);
            String tempPidString = tempMap.get(INDEX_PID);
            if (tempPidString != null) {
                int tempPid = Integer.parseInt(tempPidString);
                if (tempPid == pid) {
                    map.put("cpu", tempMap.get(INDEX_CPU));
                    map.put("memory", tempMap.get(INDEX_RSS));
                    break;
                }
            }
        }
        if (map.size() <= 0) {
            map.put("cpu", "0%");
            map.put("memory", "0K");
        }
        return map;
    }

    /**
     * 根据指定的进程名，查找常驻内存和CPU占用百分比
     */
    public HashMap<String, String> getMemInfoByPname(String pname) {
        // Exact, case-sensitive match on the Name column; otherwise it works as getMemInfoByPid,
        // including the "0%" and "0K" defaults.
        int count = PMUList.size();
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < count; i++) {
            HashMap<String, String> tempMap = PMUList.get(i);
            String tempNameString = tempMap.get(INDEX_NAME);
            if (tempNameString != null) {
                if (pname.equals(tempNameString)) {
                    map.put("cpu", tempMap.get(INDEX_CPU));
                    map.put("memory", tempMap.get(INDEX_RSS));
                    break;
                }
            }
        }
        if (map.size() <= 0) {
            map.put("cpu", "0%");
            map.put("memory", "0K");
        }
        return map;
    }

    /**
     * Synchronized on the class, so commands from all instances run one at a time. workdirectory
     * is only checked for null, and null returns "" without running anything. Output lines are
     * joined with newlines. Errors while running are printed and swallowed, and whatever was
     * read is returned; only a failing close escapes as IOException.
     */
    public static synchronized String run(String[] cmd, String workdirectory) throws IOException {
        String result = "";
        Process process = null;
        InputStream in = null;
        try {
            if (workdirectory != null) {
                process = Runtime.getRuntime().exec(cmd);
                in = process.getInputStream();
                BufferedReader read = new BufferedReader(new InputStreamReader(in));
                String line = null;
                while ((line = read.readLine()) != null) {
                    result += line + "\n";
                }
                // waitFor comes after all output is read, so a full output pipe cannot stall the
                // child before it exits.
                process.waitFor();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing and destroying in finally releases the stream and the process even when
            // reading throws.
            if (in != null) {
                in.close();
            }

            if (process != null) {
                process.destroy();
            }
        }

        return result;
    }

}
