/*
 * Keeps a process-wide count of users of a native trace facility and logs through it. acquire and
 * release change the count under one static lock. The first acquire creates the native side, and
 * the release that brings the count back to zero disposes it, so each acquire needs exactly one
 * matching release.
 */
package com.netease.rtc.trace;

import java.util.concurrent.locks.ReentrantLock;

public class OrcTrace {
    public static enum TraceLevel {
        kTraceNone(0),
        kTraceVerbose(1),
        kTraceDebug(2),
        kTraceInfo(3),
        kTraceWarn(4),
        kTraceError(5),
        kTraceFatal(6);

        /**
         * Numeric level, from 0 for kTraceNone up to 6 for kTraceFatal in declaration order.
         */
        public final int value;

        TraceLevel(int value) {
            this.value = value;
        }

    }

    private static int refCount = 0;
    private static ReentrantLock lock = new ReentrantLock();

    public static void acquire() {
        try {
            lock.lock();
            ++refCount;
            if (refCount == 1){
                create();
            }
        } finally {
            lock.unlock();
        }
    }

    public static void release() {
        try {
            lock.lock();
            --refCount;
            if (refCount == 0){
                dispose();
            }
            else if (refCount < 0){
                refCount = 0;
            }
        } finally {
            lock.unlock();
        }
    }

    private static native void create();
    private static native void dispose();
    public static native void info(String tag, String msg);
    public static native void error(String tag, String msg);
    public static native void debug(String tag, String msg);
    public static native void setTraceFilter(int level);
    public static native void setTraceFile(String fileName, boolean isMultiThread);

}
