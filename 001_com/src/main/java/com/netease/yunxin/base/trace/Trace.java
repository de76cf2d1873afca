package com.netease.yunxin.base.trace;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The engine's trace: lines go to logcat and, once a trace file is set, to that file. The filter
 * is a bit set of the levels let through ({@link #LEVEL_ERROR} ...). CreateTrace and ReturnTrace
 * count the engines that hold the trace; the file closes when the last one returns it.
 */
public final class Trace {

    public static final int LEVEL_ERROR = 0x1;
    public static final int LEVEL_WARNING = 0x2;
    public static final int LEVEL_INFO = 0x4;
    public static final int LEVEL_DEBUG = 0x8;
    public static final int LEVEL_ALL = 0xff;

    private static final long NO_ID = -1;
    private static int filter = LEVEL_ALL;
    private static int refCount;
    private static Writer file;
    private static boolean toLogcat = true;

    private Trace() {
    }

    public static synchronized void CreateTrace() {
        refCount++;
    }

    public static synchronized void ReturnTrace() {
        if (refCount > 0 && --refCount == 0) {
            closeFile();
        }
    }

    public static synchronized void nativeSetTraceFilter(int levelFilter) {
        filter = levelFilter;
    }

    /**
     * Traces to the given file from now on, appending or not; logcat gets the lines too when
     * asked.
     */
    public static synchronized void nativeSetTraceFile(String path, boolean append, boolean logcat) {
        closeFile();
        toLogcat = logcat;
        try {
            file = new FileWriter(path, append);
        } catch (IOException e) {
            Log.e("Trace", "trace file " + path + ": " + e);
        }
    }

    private static void closeFile() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }

    public static void e(String tag, String msg) {
        trace(LEVEL_ERROR, tag, NO_ID, msg);
    }

    public static void e(String tag, long id, String msg) {
        trace(LEVEL_ERROR, tag, id, msg);
    }

    public static void w(String tag, String msg) {
        trace(LEVEL_WARNING, tag, NO_ID, msg);
    }

    public static void w(String tag, long id, String msg) {
        trace(LEVEL_WARNING, tag, id, msg);
    }

    public static void i(String tag, String msg) {
        trace(LEVEL_INFO, tag, NO_ID, msg);
    }

    public static void i(String tag, long id, String msg) {
        trace(LEVEL_INFO, tag, id, msg);
    }

    public static void d(String tag, String msg) {
        trace(LEVEL_DEBUG, tag, NO_ID, msg);
    }

    public static void d(String tag, long id, String msg) {
        trace(LEVEL_DEBUG, tag, id, msg);
    }

    private static synchronized void trace(int level, String tag, long id, String msg) {
        if ((filter & level) == 0) {
            return;
        }
        String text = id == NO_ID ? msg : "[" + id + "] " + msg;
        if (toLogcat || file == null) {
            int priority = level == LEVEL_ERROR ? Log.ERROR : level == LEVEL_WARNING ? Log.WARN
                    : level == LEVEL_INFO ? Log.INFO : Log.DEBUG;
            Log.println(priority, tag, text);
        }
        if (file != null) {
            try {
                file.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                        + " " + tag + ": " + text + "\n");
                file.flush();
            } catch (IOException ignored) {
            }
        }
    }
}
