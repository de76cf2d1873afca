/*
 * Static facade that forwards six kinds of call to a replaceable Adapter: library loading,
 * logging, IP-support and connectivity queries, the per-host IPv6 check, the multipart upload
 * threshold, and force-refresh task hand-off. The adapter is kept in a volatile field, so a
 * setAdapter call on one thread is seen by later calls on other threads. Passing null reinstalls
 * DefaultAdapter, so the field is never null. DefaultAdapter loads the library with
 * System.loadLibrary, prints nothing, reports no IP support and no network, and offers no refresh
 * task; a host adapter supplies real values.
 */
package com.netease.nim.highavailable;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Runtime hooks used by the high-available Java layer.
 *
 * @see HighAvailableRuntime.Adapter#loadLibrary(String) loadLibrary
 * @see HighAvailableRuntime.Adapter#log(int, String, String, Throwable) log
 * @see HighAvailableRuntime.Adapter#printToLogcat() printToLogcat
 * @see HighAvailableRuntime.Adapter#getIpSupport(Context) getIpSupport
 * @see HighAvailableRuntime.Adapter#isNetworkConnected(Context) isNetworkConnected
 * @see HighAvailableRuntime.Adapter#getFcsMultipartUploadThresholdInBytes() getFcsMultipartUploadThresholdInBytes
 * @see HighAvailableRuntime.Adapter#queryFcsForceRefreshTask() queryFcsForceRefreshTask
 * @see HighAvailableRuntime.Adapter#markFcsForceRefreshTaskCompleted(HighAvailableRuntime.ForceRefreshTask) markFcsForceRefreshTaskCompleted
 */
public final class HighAvailableRuntime {
    /**
     * 5242880 bytes is 5 * 1024 * 1024; only DefaultAdapter returns it.
     */
    private static final long DEFAULT_FCS_MULTIPART_UPLOAD_THRESHOLD_IN_BYTES = 5242880L;
    private static final String LIB_NAME = "high_available_android";

    private static volatile Adapter adapter = new DefaultAdapter();

    private HighAvailableRuntime() {
    }

    /**
     * Sets the runtime adapter; {@code null} restores the default adapter.
     *
     * @param adapter runtime hook implementation
     */
    public static void setAdapter(@Nullable Adapter adapter) {
        HighAvailableRuntime.adapter = adapter == null ? new DefaultAdapter() : adapter;
    }

    static Adapter getAdapter() {
        return adapter;
    }

    public static boolean loadLibrary() {
        return adapter.loadLibrary(LIB_NAME);
    }

    public static int log(int priority, String tag, String msg, Throwable tr) {
        return adapter.log(priority, tag, msg, tr);
    }

    public static boolean printToLogcat() {
        return adapter.printToLogcat();
    }

    public static boolean[] getIpSupport(Context context) {
        boolean[] ipSupport = adapter.getIpSupport(context);
        // Normalizes the adapter's answer: null or fewer than two entries become {false, false},
        // so callers can always read indexes 0 and 1; longer arrays pass through unchanged.
        if (ipSupport == null || ipSupport.length < 2) {
            return new boolean[]{false, false};
        }
        return ipSupport;
    }

    public static boolean isNetworkConnected(Context context) {
        return adapter.isNetworkConnected(context);
    }

    public static boolean isIpv6Win(String host) {
        return adapter.isIpv6Win(host);
    }

    public static long getFcsMultipartUploadThresholdInBytes() {
        return adapter.getFcsMultipartUploadThresholdInBytes();
    }

    public static ForceRefreshTask queryFcsForceRefreshTask() {
        return adapter.queryFcsForceRefreshTask();
    }

    public static void markFcsForceRefreshTaskCompleted(ForceRefreshTask task) {
        adapter.markFcsForceRefreshTaskCompleted(task);
    }

    /**
     * Runtime hooks that can be supplied by the host application.
     */
    public interface Adapter {
        /**
         * loads {@link HighAvailableRuntime#LIB_NAME native} so library.
         *
         * @return true succeed
         */
        boolean loadLibrary(String libName);

        int log(int priority, String tag, String msg, Throwable tr);

        boolean printToLogcat();

        boolean[] getIpSupport(Context context);

        boolean isNetworkConnected(Context context);

        /**
         * A default method, so an adapter that does not implement it still compiles and reports
         * false.
         */
        default boolean isIpv6Win(String host) {
            return false;
        }

        long getFcsMultipartUploadThresholdInBytes();

        ForceRefreshTask queryFcsForceRefreshTask();

        void markFcsForceRefreshTaskCompleted(ForceRefreshTask task);
    }

    /**
     * Pairs an opaque task object with a timestamp in final fields; it is the type returned by
     * queryFcsForceRefreshTask and accepted by markFcsForceRefreshTaskCompleted.
     */
    public static final class ForceRefreshTask {
        private final Object rawTask;
        private final long timestamp;

        public ForceRefreshTask(Object rawTask, long timestamp) {
            this.rawTask = rawTask;
            this.timestamp = timestamp;
        }

        public Object getRawTask() {
            return rawTask;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public String toString() {
            return "ForceRefreshTask{" +
                    "rawTask=" + rawTask +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }

    private static final class DefaultAdapter implements Adapter {
        @Override
        public boolean loadLibrary(String libName) {
            // Catches Throwable because System.loadLibrary reports a missing or incompatible
            // library as UnsatisfiedLinkError, an Error. The failure is written straight to
            // android Log, bypassing log(), which prints nothing in this adapter, and is reported
            // as false.
            try {
                System.loadLibrary(libName);
                return true;
            } catch (Throwable t) {
                Log.e("HighAvailableRuntime", "loadLibrary failed: " + libName, t);
                return false;
            }
        }

        @Override
        public int log(int priority, String tag, String msg, Throwable tr) {
            // Output is gated by printToLogcat; a null message is printed as an empty string, and
            // a throwable's stack trace is appended after a newline.
            if (!printToLogcat()) {
                return 0;
            }

            if (tr == null) {
                return Log.println(priority, tag, msg == null ? "" : msg);
            }
            // For example, msg "x" with an exception prints "x", a newline, then the stack trace,
            // all in one println entry.
            return Log.println(priority, tag, (msg == null ? "" : msg) + '\n' + Log.getStackTraceString(tr));
        }

        @Override
        public boolean printToLogcat() {
            return false;
        }

        @Override
        public boolean[] getIpSupport(Context context) {
            return new boolean[]{false, false};
        }

        @Override
        public boolean isNetworkConnected(Context context) {
            return false;
        }

        @Override
        public boolean isIpv6Win(String host) {
            return false;
        }

        @Override
        public long getFcsMultipartUploadThresholdInBytes() {
            return DEFAULT_FCS_MULTIPART_UPLOAD_THRESHOLD_IN_BYTES;
        }

        @Override
        public ForceRefreshTask queryFcsForceRefreshTask() {
            // Returns null because this adapter has no task to offer.
            return null;
        }

        @Override
        public void markFcsForceRefreshTaskCompleted(ForceRefreshTask task) {
        }
    }
}
