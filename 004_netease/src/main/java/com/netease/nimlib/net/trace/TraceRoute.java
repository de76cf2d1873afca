/*
 * Runs a route trace through the native "traceroute" library and hands the result back both as a
 * return value and through an optional listener. Progress text comes in through appendResult,
 * which adds it to a shared buffer and posts each piece to the listener. trace calls the native
 * execute, then builds a TraceRouteResult from the exit code and the buffered text. Every listener
 * callback is posted to the main-thread Handler, so listeners always run on the main looper
 * whatever thread trace or appendResult ran on.
 */
package com.netease.nimlib.net.trace;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.netease.nimlib.util.LibraryLoader;

import org.json.JSONObject;

/**
 * <p> 路由追踪工具类，负责执行路由探测并收集结果。
 *
 */
public class TraceRoute {
    static {
        // The static block loads the native library once, when the class is loaded, so execute can
        // be linked before any instance calls it.
        LibraryLoader.loadLibrary("traceroute");
    }
    private Handler handler;
    private StringBuilder resultBuffer = null;
    public void clearResult() {
        resultBuffer = null;
    }
    public void appendResult(String msg) {
        // The buffer is created lazily, so after clearResult the next message starts a fresh one.
        if (this.resultBuffer == null) {
            this.resultBuffer = new StringBuilder();
        }
        this.resultBuffer.append(msg);
        if (this.listener != null) {
            handler.post(() -> {
                // The listener is checked again inside the posted task because it may have been
                // replaced or cleared between posting and running.
                if (listener != null) {
                    listener.onProgress(msg);
                }
            });
        }
    }

    private TraceRouteListener listener = null;

    public void setTraceRouteListener(TraceRouteListener listener) {
        this.listener = listener;
    }

    public TraceRoute() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The method is synchronized, so only one native trace runs per instance at a time. Exit code
     * 0 means success, and any other code is reported through onError. The buffer is not reset
     * here, so the message holds whatever was appended since the last clearResult.
     */
    @NonNull
    public synchronized TraceRouteResult trace(String... args) {
        final TraceRouteResult result = new TraceRouteResult();
        result.code = execute((Object[]) args);
        if (result.code == 0) {
            // If nothing was appended, resultBuffer is null and String.format turns it into the
            // text "null".
            result.message = String.format("%s", this.resultBuffer);
            handler.post(() -> {
                if (listener != null) {
                    listener.onResult(result);
                }
            });
        } else {
            // For example, a failing run with no output gives "execute traceroute failed: null".
            result.message = String.format("execute traceroute failed: %s", this.resultBuffer);
            handler.post(() -> {
                if (listener != null) {
                    listener.onError(result.code, result.message);
                }
            });
        }

        return result;
    }

    /**
     * 执行路由追踪
     */
    native int execute(Object[] args);


    public interface TraceRouteListener {
        void onResult(TraceRouteResult result);

        void onProgress(String progress);

        void onError(int code, String message);
    }

    /**
     * Code and message are private, but trace sets them directly, which Java allows because this
     * class is nested in TraceRoute.
     */
    public static class TraceRouteResult {
        private int code;
        private String message;
        @NonNull
        private final JSONObject extra;

        public TraceRouteResult() {
            // Defaults to code -1 with an empty message until a trace fills them in.
            this(-1, "");
        }

        public TraceRouteResult(int code, String message) {
            this.code = code;
            this.message = message;
            extra = new JSONObject();
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @NonNull
        public JSONObject getExtra() {
            return extra;
        }

        @Override
        public String toString() {
            return "TraceRouteResult{" +
                    "code=" + code +
                    ", message='" + message + '\'' +
                    ", extra='" + extra + '\'' +
                    '}';
        }
    }
}
