package com.alvobex.cloudphone.Util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器请求工具：以表单方式 POST 到 HttpUrl 中的地址。
 */
public class HttpRequestUtils {

    /**
     * POSTs data ("key=value&key=value", values already URL-encoded by the callers) as
     * application/x-www-form-urlencoded and returns the response body as UTF-8 text.
     * Any failure (no network, HTTP status other than 200) returns "", which the callers
     * treat as "no result". Must run off the UI thread (callers use AsyncTask).
     */
    public static String LoginByPost(String url, String data) {
        String result = "";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] body = (data == null ? "" : data).getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.flush();
            out.close();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                in.close();
                result = bos.toString("UTF-8");
            } else {
                Log.v("HttpRequestUtils", "responseCode:" + code + "," + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}
