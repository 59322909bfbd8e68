/*
 * Hands out one shared asynchronous and one shared synchronous HTTP client, each created lazily in
 * its own nested holder class.
 */
package com.chinamobile.ots.util.http.manager;

public class OTSHttpClientManager {

        /**
         * 获得异步的httpclient
         */
        public static OTSASyncHttpClient getAsyncHttpClient() {
                return AsyncHttpClientContainer.instance;
        }

        /**
         * 获得同步的httpclient
         */
        public static OTSSyncHttpClient getSyncHttpClient() {
                return SyncHttpClientContainer.instance;
        }

        /**
         * 异步的httpclient的容器
         */
        private static class AsyncHttpClientContainer {
                /**
                 * Built when this holder class is first initialised, which the JVM does once under
                 * its class-init lock, so getSyncHttpClient alone never builds this client.
                 */
                private static OTSASyncHttpClient instance = new OTSASyncHttpClient();
        }

        /**
         * 同步的httpclient的容器
         */
        private static class SyncHttpClientContainer {
                private static OTSSyncHttpClient instance = new OTSSyncHttpClient();

        }

}
