/*
 * Measures upload throughput by posting a zero-filled body of TRANSFER_SIZE bytes to the test
 * server's upload path, and hands the sent byte count back to TransferExecutor.
 */
package com.cmcc.datiba.utils.ots;

import com.chinamobile.ots.util.http.manager.OTSSyncHttpClient;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.entity.ByteArrayEntity;

/**
 * Description：上传测试：向测试服务器的/test/upload发送TRANSFER_SIZE字节
 */
public class UploadExecutor extends TransferExecutor {

    @Override
    protected long transfer(String server) throws IOException {
        OTSSyncHttpClient client = new OTSSyncHttpClient();
        String result = client.post(null, "http://" + server + "/test/upload", null,
                new ByteArrayEntity(new byte[TRANSFER_SIZE]), "application/octet-stream");
        if (client.getResponseCode() != HttpURLConnection.HTTP_OK) {
            // A status other than 200 becomes an IOException carrying the response text.
            throw new IOException("上传失败：" + result);
        }
        // Returns the size sent rather than a count reported by the server.
        return TRANSFER_SIZE;
    }
}
