/*
 * Download step for TransferExecutor: fetches TRANSFER_SIZE bytes from the chosen server into a
 * cache file and returns how many bytes arrived.
 */
package com.cmcc.datiba.utils.ots;

import com.chinamobile.ots.util.http.manager.OTSSyncHttpClient;

import java.io.File;
import java.io.IOException;

/**
 * Description：下载测试：从测试服务器的/test/download下载TRANSFER_SIZE字节到缓存目录，下载后删除
 */
public class DownloadExecutor extends TransferExecutor {

    @Override
    protected long transfer(String server) throws IOException {
        File file = new File(mContext.getCacheDir(), "ots_download.tmp");
        String result = new OTSSyncHttpClient().download(
                "http://" + server + "/test/download?size=" + TRANSFER_SIZE, file.getAbsolutePath());
        // The length is read before the temp file is deleted; a result other than "200" becomes an
        // IOException that ends the test.
        long bytes = file.length();
        file.delete();
        if (!"200".equals(result)) {
            throw new IOException("下载失败：" + result);
        }
        return bytes;
    }
}
