// Stand-in for the ad-wall SDK's com.netlib.core.http.HttpRequest: one HTTP request through
// HttpURLConnection. inQuery true: GET url + params (the callers' URLs end with '?');
// false: POST params to url as a form body. Returns the body of a 200 answer, else null.
package com.netlib.core.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpRequest {

    private static final int TIMEOUT_MS = 15000;

    private HttpRequest() {
    }

    public static String send(String url, String params, boolean inQuery) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(inQuery ? url + params : url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (!inQuery) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(params.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
