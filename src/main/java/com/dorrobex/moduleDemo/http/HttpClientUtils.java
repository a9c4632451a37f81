/*
 * Sends form-style POST requests over HttpURLConnection in two ways: doPost blocks the caller and
 * returns the body text, while post runs on its own thread and reports through OnRequestCallBack.
 * Both go through open, which sets timeouts, the method, the content type and an optional userId
 * cookie and writes the body before any response is read. Both then use read, which drains a
 * stream into a UTF-8 string.
 */
package com.dorrobex.moduleDemo.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POST 请求；用户token作为 cookie userId 发送
 */
public class HttpClientUtils {
    private static final String TAG = "HttpClientUtils";
    /**
     * 1000 * 100 ms, i.e. 100 seconds, used for both connecting and reading.
     */
    private static final int TIMEOUT = 1000 * 100;

    public interface OnRequestCallBack {
        void onSuccess(String json);

        void onError(String errorMsg);
    }

    /**
     * 同步 POST，参数表单编码放在请求体；200 时返回响应内容，否则返回 ""
     */
    public static String doPost(String url, String userid, Map<String, Object> params) {
        try {
            StringBuilder body = new StringBuilder();
            // Entries are joined as key=value pairs with '&' between them, each side URL-encoded
            // in the map's iteration order; for example {a=1, b="x y"} becomes a=1&b=x+y. A null
            // value is sent as the text null.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = open(url, userid, body.toString());
            // Non-200 answers and I/O failures both yield an empty string.
            return conn.getResponseCode() == 200 ? read(conn.getInputStream()) : "";
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return "";
        }
    }

    /**
     * 在新线程 POST 到 url + query，并在这个线程回调：200 时 onSuccess，否则 onError 带服务器的消息
     */
    public static void post(final String url, final String userid, final String query, final OnRequestCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    // Here the query is appended to the url and the request body is empty.
                    HttpURLConnection conn = open(url + query, userid, "");
                    if (conn.getResponseCode() == 200) {
                        result = read(conn.getInputStream());
                    } else {
                        InputStream es = conn.getErrorStream();
                        // Prefers the server's error body and falls back to the status line's
                        // message when there is none.
                        error = es == null ? conn.getResponseMessage() : read(es);
                    }
                } catch (IOException e) {
                    error = e.toString();
                }
                // Both callbacks run on this worker thread, so UI work inside them must be posted
                // to the main thread.
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(error);
                }
            }
        }).start();
    }

    private static HttpURLConnection open(String url, String userid, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // A blank id sends no cookie at all.
        if (!StringUtils.isBlank(userid)) {
            conn.setRequestProperty("Cookie", "userId=" + userid);
        }
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // getOutputStream starts the request, so every header must be set before this call.
        OutputStream os = conn.getOutputStream();
        os.write(body.getBytes("UTF-8"));
        os.close();
        return conn;
    }

    private static String read(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        // Closes the stream it was given, so callers must not reuse it.
        is.close();
        return baos.toString("UTF-8");
    }
}
