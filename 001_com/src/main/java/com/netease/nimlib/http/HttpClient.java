/*
 * A singleton that runs HTTP GET and POST calls on a background TaskExecutor and hands each result
 * to a Callback on the main thread through a Handler. init must run first. Until then, request and
 * postBytes return without queuing anything, so the callback never fires. Each task does its
 * blocking call on an executor thread, then posts a Runnable that passes the response, status code
 * and exception to the callback.
 */
package com.netease.nimlib.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.netease.nimlib.threading.TaskExecutor;
import com.netease.nimlib.net.http.util.UrlBuilder;

import java.util.Map;

/**
 * 网络请求封装类
 */

public class HttpClient {

    private static HttpClient INSTANCE;

    private TaskExecutor executor;

    private Handler handler;

    private boolean initialized = false;

    private HttpClient() {

    }

    /**
     * Locking on the class makes concurrent first calls share one instance.
     */
    public static HttpClient getInstance() {
        synchronized (HttpClient.class) {
            if (INSTANCE == null) {
                INSTANCE = new HttpClient();
            }
            return INSTANCE;
        }
    }

    public void init(Context context) {
        // Only the first call builds the executor and handler; later contexts are ignored.
        if (initialized) {
            return;
        }
        executor = new TaskExecutor("NIM_SDK_HTTP", new TaskExecutor.PoolConfig(1, 2, 30 * 1000, true));
        // The context only supplies the main looper, so every callback runs on the UI thread.
        handler = new Handler(context.getMainLooper());
        initialized = true;
    }

    /**
     * 异步get请求
     */
    public void get(String url, Map<String, String> params, Callback callback) {
        String realUrl = UrlBuilder.build(url, params);
        // Query params are already folded into the URL, so no headers are sent, and false selects
        // the GET branch in RequestTask.run.
        request(realUrl, null, null, false, callback);
    }

    /**
     * 异步post请求
     */
    public void post(String url, Map<String, String> headers, String body, Callback callback) {
        // Passing true only makes RequestTask.run choose HttpRequests.post; the call still runs
        // asynchronously on the executor.
        request(url, headers, body, true , callback);
    }

    public void request(String url, Map<String, String> headers, String body, boolean sync, Callback callback) {
        // Requests made before init are dropped silently, and the caller gets no callback.
        if (!initialized) {
            return;
        }
        RequestTask task = new RequestTask(url, headers, body, callback,  sync);
        executor.execute(task);
    }

    public void postBytes(String url, Map<String, String> headers, byte[] body, Callback callback) {
        if (!initialized) {
            return;
        }
        ByteBodyTask byteBodyTask = new ByteBodyTask(url, headers, body, callback);
        executor.execute(byteBodyTask);
    }

    public class ByteBodyTask implements Runnable {

        private String url;
        private Callback callback;
        private Map<String, String> params;
        private byte[] body;

        public ByteBodyTask(String url, Map<String, String> params, byte body[], Callback callback) {
            this.url = url;
            this.params = params;
            this.body = body;
            this.callback = callback;
        }

        @Override
        public void run() {
            // This blocking call runs on an executor thread, and its result is then handed to the
            // main thread.
            final HttpRequests.HttpResult result = HttpRequests.postBytes(url, params, body);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyResponse(result);
                }
            });
        }

        private void notifyResponse(HttpRequests.HttpResult result) {
            // With a null callback the result is discarded and nothing is logged.
            if (callback != null) {
                Log.i("@ABC/表单请求的回复" + result.code, result.response == null ? "null" : (String) result.response);
                callback.onResponse((String) result.response, result.code, result.exception);
            }
        }
    }

    public class RequestTask implements Runnable {

        private String url;
        private Map<String, String> params;
        private String body;
        private Callback callback;
        private boolean sync;

        public RequestTask(String url, Map<String, String> params, String body, Callback callback, boolean sync) {
            this.url = url;
            this.params = params;
            this.body = body;
            this.callback = callback;
            this.sync = sync;
        }

        @Override
        public void run() {
            final HttpRequests.HttpResult result;
            // For example, post() sets this to true and get() sets it to false, so the flag
            // chooses the HTTP method.
            if (sync) {
                result = HttpRequests.post(url, params, body);
            } else {
                result = HttpRequests.get(url, params);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResponse((String) result.response, result.code, result.exception);
                    }
                }
            });
        }
    }

    /**
     * Invoked on the main looper thread, with a null response allowed.
     */
    public interface Callback {

        void onResponse(String response, int code, Throwable exception);
    }
}
