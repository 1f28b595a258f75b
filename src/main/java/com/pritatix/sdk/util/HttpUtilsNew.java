package com.pritatix.sdk.util;

import com.pritatix.sdk.callback.Callable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtilsNew {
    /**
     * What both posts give instead of a reply when the request fails.
     */
    private static final String NET_ERROR_MSG = "您当前网络不佳，请稍后再试";

    /**
     * Posts params as the body and blocks until the reply text; call it off the UI thread.
     */
    public static String postNew(String url, String params) {
        return post(url, params, "text/plain");
    }

    /**
     * Posts params as JSON on a new thread; the reply text reaches callable on that thread.
     */
    public static void asyncPostJson(final String url, final Map<String, Object> params, final Callable<String> callable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callable.call(post(url, JsonUtil.getInstance().toJson(params), "application/json"));
            }
        }).start();
    }

    private static String post(String url, String body, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType + ";charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "请求失败：" + url, e);
            return NET_ERROR_MSG;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
