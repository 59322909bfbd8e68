/*
 * Looks up an address for a coordinate by building a Baidu geocoder request URL and sending it as
 * a GET on the shared asynchronous HTTP client. The response handler passes the body, or a failure
 * message, to the caller's listener.
 */
package com.chinamobile.ots.util.gps;

import com.chinamobile.ots.util.http.AsyncHttpResponseHandler;
import com.chinamobile.ots.util.http.manager.OTSHttpClientManager;

import org.apache.http.HttpResponse;

/**
 * 百度web服务工具类
 */
public class BDWebServiceUtil {
        /**
         * 百度坐标系
         */
        public static final String BD09LL = "bd09ll";

        /**
         * 火星坐标系（国测局坐标系）
         */
        public static final String GCJ02LL = "gcj02ll";

        /**
         * GPS设备获取的角度坐标系
         */
        public static final String WGS84LL = "wgs84ll";

        /**
         * 通过坐标获取地址信息
         * 
         * @param longitude
         *        经度
         * @param latitude
         *        纬度
         * @param coordType
         *        坐标类型
         * @param listener
         *        监听器
         */
        public static void obtainAddressInfoByCoordinate(String longitude, String latitude, String coordType,
                final InverseGeocoderListener listener) {
                // The location parameter puts latitude before longitude, the reverse of this
                // method's parameter order, and coordType should be one of the constants above.
                // For example, longitude 116.4 and latitude 39.9 give location=39.9,116.4.
                String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&output=json&location=" + latitude
                        + "," + longitude + "&coordtype=" + coordType;
                // Results reach the caller only through the handler callbacks below, never as a
                // return value.
                OTSHttpClientManager.getAsyncHttpClient().get(url, new AsyncHttpResponseHandler() {

                        @Override
                        protected void sendResponseMessage(HttpResponse response) {
                                response.getStatusLine().getStatusCode();
                                super.sendResponseMessage(response);
                        }

                        @Override
                        public void onSuccess(String content) {
                                // A null listener is allowed, and the result is then dropped.
                                if (listener != null) {
                                        listener.onSuccess(content);
                                }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                                // Joins the exception message and any response body into one
                                // string, so a message of timeout with null content gives
                                // "failure: timeout, content: null".
                                String message = "failure: " + error.getMessage() + ", content: " + content;
                                if (listener != null) {
                                        listener.onFailure(message);
                                }
                        }
                });
        }

        /**
         * 反向地址解析监听器的接口
         */
        public interface InverseGeocoderListener {
                /**
                 * 请求成功
                 * 
                 * @param content
                 *        返回的内容
                 */
                void onSuccess(String content);

                /**
                 * 请求失败
                 * 
                 * @param faiLureMessage
                 *        失败原因
                 */
                void onFailure(String faiLureMessage);
        }
}
