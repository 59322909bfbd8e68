/*
 * Runs the web browsing test and writes its CSV rows into the list the caller passes in. It
 * fetches the site list from ResourceUpdateManager, times up to TEST_TIMES GET requests per site,
 * and adds one row per site. Returning null signals success; a returned string is the failure
 * message. isTerminated is checked before each site and each try, so a stop request ends the test
 * early.
 */
package com.cmcc.datiba.utils.ots;

import com.chinamobile.ots.saga.updateres.ResourceUpdateManager;
import com.chinamobile.ots.util.common.CSVFormatUtil;
import com.chinamobile.ots.util.http.manager.OTSSyncHttpClient;
import com.example.datiba.servey.R;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Description：网页浏览测试：网址列表中的每个网址打开TEST_TIMES次，记录平均时延(毫秒)；
 * 都打不开的网址时延为"失败"，所有网址都打不开时测试失败
 */
public class WebScanExecutor extends OTSTestExecutor {

    @Override
    protected String test(List<String> rows) throws Exception {
        ResourceUpdateManager manager = ResourceUpdateManager.getInstance();
        List<ResourceUpdateManager.ServerObject> webs = manager.queryServerObjects(
                manager.getWebJsonStr(ResourceUpdateManager.LANGUAGE_PARAM, true), ResourceUpdateManager.WEBJSON);
        if (webs.isEmpty()) {
            // No header row is written when the list is empty; only the message is returned.
            return "没有可测试的网址";
        }
        rows.add("序号,名称," + mContext.getString(R.string.web_url) + ","
                + mContext.getString(R.string.average_time) + "(ms),成功次数");
        int opened = 0;
        for (int i = 0; i < webs.size() && !isTerminated(); i++) {
            ResourceUpdateManager.ServerObject web = webs.get(i);
            long total = 0;
            int success = 0;
            for (int t = 0; t < TEST_TIMES && !isTerminated(); t++) {
                OTSSyncHttpClient client = new OTSSyncHttpClient();
                long start = System.currentTimeMillis();
                client.get(web.value);
                if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Only responses with status 200 add to the time total, so failed tries
                    // neither count nor skew the average.
                    total += System.currentTimeMillis() - start;
                    success++;
                }
            }
            // Called once per site after its tries, including for sites where every try failed.
            sample();
            if (success > 0) {
                opened++;
            }
            rows.add((i + 1) + "," + CSVFormatUtil.formatCommaAndQuoToken(web.name) + "," + web.value + ","
                    + (success > 0 ? String.valueOf(total / success) : "失败") + "," + success + "/" + TEST_TIMES);
        }
        // Counts only sites finished before termination; a stop before any site opens returns the
        // failure message.
        return opened > 0 ? null : "网址均无法打开";
    }
}
