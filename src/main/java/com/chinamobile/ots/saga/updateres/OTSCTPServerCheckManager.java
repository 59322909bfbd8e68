/*
 * Measures how long a TCP connect takes to each candidate server, and uses those times to pick one
 * server or to order them. getOptimumServer and getAvailableServer split each "host:port" entry,
 * falling back to SagaUrl.PORT when there is no colon. They then call checkConnectionWithTcp,
 * which runs checkConnectionWithTcpAction on the calling thread, or on a worker it waits for when
 * called on the main thread. That action connects with a 3000 ms timeout and returns the elapsed
 * milliseconds, or -1 on failure. Every check blocks its caller.
 */
package com.chinamobile.ots.saga.updateres;

import android.os.Looper;

import com.chinamobile.ots.saga.url.SagaUrl;
import com.chinamobile.ots.util.log.OTSLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OTSCTPServerCheckManager {

    /**
     * Returns the entry with the smallest connect time, in its original "host:port" form. Ties
     * keep the earlier entry, and "" comes back if the list is empty or nothing connects. Example:
     * times 50, -1, 30 for A, B, C pick A first, skip B, then switch to C since 30 < 50.
     */
    public static String getOptimumServer(List<String> servers) {
        long time_preMin = -1;
        String optimumServer = "";
        String ip = "";

        for (String ipStr : servers) {
            ip = ipStr;
            if (ipStr.contains(":")) {
                ip = ipStr.split(":")[0].trim();
            }
            int port = Integer.parseInt(SagaUrl.PORT);
            if (ipStr.contains(":")) {
                // A non-numeric port after the colon throws NumberFormatException out of this
                // method.
                port = Integer.parseInt(ipStr.split(":")[1].trim());
            }
            long time_current = checkConnectionWithTcp(ip, port);
            OTSLog.e("", "getOptimumServer--->" + time_current + "--ipStr->" + ipStr + "--port-->" + port);
            if (time_current != (-1)) {
                if (time_preMin == (-1)) {
                    time_preMin = time_current;
                }
                if (optimumServer.equals("")) {
                    optimumServer = ipStr;
                }
                if (time_current < time_preMin) {
                    time_preMin = time_current;
                    optimumServer = ipStr;
                }
            }
        }
        return optimumServer;
    }

    /**
     * Returns the first entry in list order that connects at all, without comparing times, or ""
     * if none does.
     */
    public static String getAvailableServer(List<String> servers) {
        String optimumServer = "";
        String ip = "";
        for (String ipStr : servers) {
            int port = Integer.parseInt(SagaUrl.PORT);
            ip = ipStr;
            if (ipStr.contains(":")) {
                ip = ipStr.split(":")[0].trim();
            }
            if (ipStr.contains(":")) {
                port = Integer.parseInt(ipStr.split(":")[1].trim());
            }
            long time_current = checkConnectionWithTcp(ip, port);
            if (time_current != (-1)) {
                optimumServer = ipStr;
                break;
            }
        }
        OTSLog.e("", "getAvailableServer--->" + optimumServer);

        return optimumServer;
    }

    public static List<String> sortOptimumServer(List<String> servers) {
        List<String> resServers = new ArrayList<>();
        Map<Long, String> map = new TreeMap<>();
        for (String ipStr : servers) {
            // Each entry is passed whole as the host, with port 8484. Times are TreeMap keys, so
            // values come out in ascending time and failed servers (-1) come first. Servers with
            // the same time keep only the last one put.
            long time_current = checkConnectionWithTcp(ipStr, 8484);
            map.put(time_current, ipStr);
        }
        resServers.addAll(map.values());
        return resServers;
    }

    private static long checkConnectionWithTcp(final String serverIP, final int port) {
        long duration = -1;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            duration = checkConnectionWithTcpAction(serverIP, port);
        } else {
            // network access is not allowed on the main thread, so run the check on a worker and wait for it
            class MyThread extends Thread {
                long duration = -1;

                public long getDuration() {
                    return duration;
                }

                @Override
                public void run() {
                    duration = checkConnectionWithTcpAction(serverIP, port);
                }
            }
            MyThread t = new MyThread();
            t.start();
            try {
                // join blocks the caller until the worker ends and makes the worker's write to
                // duration visible here; if interrupted, the value read may still be -1.
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            duration = t.getDuration();
        }
        return duration;
    }

    private static long checkConnectionWithTcpAction(String serverIP, int port) {
        long duration = -1;
        try {
            Socket socket = new Socket();
            SocketAddress remoteAddr = new InetSocketAddress(serverIP, port);
            // Wall-clock time around the connect only; e.g. start 1000 and end 1042 give 42.
            long start = System.currentTimeMillis();

            socket.connect(remoteAddr, 3000);

            if (socket.isConnected()) {
                long end = System.currentTimeMillis();
                duration = end - start;
            }
        } catch (IOException e) {
            return duration;
        } catch (Exception e) {
            return duration;
        }
        return duration;
    }


}
