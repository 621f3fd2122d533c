package com.welvilio.agent.android.business.util;

import com.welvilio.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP GET for the agent's own small requests (the get-IP address). */
public final class HttpUtil {
    private HttpUtil() {
    }

    public static final class HttpResponse {
        public int statusCode;
        public byte[] body;
    }

    public static final class HttpClient {
        private static final HttpClient INSTANCE = new HttpClient();

        public static HttpClient getInstance() {
            return INSTANCE;
        }

        /** GETs the URL; null when the request fails. */
        public HttpResponse request(String url) {
            HttpURLConnection conn = null;
            InputStream in = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                HttpResponse response = new HttpResponse();
                response.statusCode = conn.getResponseCode();
                in = response.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                response.body = out.toByteArray();
                return response;
            } catch (Throwable e) {
                return null;
            } finally {
                CommonUtils.closeQuietly(in);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
