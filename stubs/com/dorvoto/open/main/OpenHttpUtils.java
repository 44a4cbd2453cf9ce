/*
 * Stand-in for the HTTP handler of the outside library com.dorvoto.open (no registry serves it).
 * Written from its callers in this project: SdkInitializer (init) and framework.http.HttpClient (post).
 * The system property "thirdsdk.server" (e.g. http://127.0.0.1:8808) sends every request to that
 * server with the URL's path and query kept; without it, requests go to the URL as written.
 */
package com.dorvoto.open.main;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * SDK的http请求处理类：表单POST，在工作线程请求，结果回到主线程
 */
public class OpenHttpUtils {

    /**
     * 指向本机替身服务的系统属性
     */
    public static final String SERVER_PROPERTY = "thirdsdk.server";

    private static final int TIMEOUT_MS = 10 * 1000;

    private static volatile OpenHttpUtils instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "OpenHttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Context appContext;

    /**
     * 请求结果回调，在主线程执行
     */
    public interface Callback {
        void onSuccess(String body);

        void onError(String message);
    }

    public static OpenHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OpenHttpUtils.class) {
                if (instance == null) {
                    instance = new OpenHttpUtils();
                }
            }
        }
        return instance;
    }

    private OpenHttpUtils() {
    }

    /**
     * 保存应用的Context
     */
    public void init(Application application) {
        appContext = application.getApplicationContext();
    }

    /**
     * 表单POST请求
     *
     * @param url    请求地址
     * @param params 表单参数，UTF-8编码
     * @param cb     结果回调，在主线程执行
     */
    public void post(final String url, final Map<String, String> params, final Callback cb) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = doPost(resolveUrl(url), params);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onError(e.getMessage() != null ? e.getMessage() : e.toString());
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置了 thirdsdk.server 时，把请求地址换成该服务地址，保留路径和参数
     */
    private static String resolveUrl(String url) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        URL original = new URL(url);
        String target = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        target += original.getPath();
        if (original.getQuery() != null) {
            target += "?" + original.getQuery();
        }
        return target;
    }

    private static String doPost(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        byte[] bytes = form.toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
