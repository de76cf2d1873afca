/*
 * Provides a leveled logger that captures the time and the caller's thread id at once, then does
 * the formatting, console output and file write on one background thread. Because of that thread,
 * the subclass hooks onInit, onWrite and onFlush run one at a time, in the order they were
 * submitted. init must be called first: until it sets logFilePath, flush and writeLog return
 * without queuing anything. Each record is formatted by LogFormatter, tagged with foreground and
 * network state, sent to LogWs, cut to 8 KiB and passed to onWrite.
 */
package com.netease.nimlib.log.writer;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.log.LogWs;
import com.netease.nimlib.log.desensitize.LogDesensitizer;
import com.netease.nimlib.log.writer.file.FileNames;
import com.netease.nimlib.network.NetworkChangeRecorder;
import com.netease.nimlib.network.model.NetworkInfoBean;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class BaseLogger {

    /**
     * Size limits handed to subclasses. After init they are always positive: a value of zero or
     * below falls back to 128 MiB total and 64 MiB per file, as byte counts.
     */
    int maxTotalSize;

    int maxFileSize;

    /**
     * Empty until init, and writeLog and flush treat an empty value as not initialized. Subclasses
     * replace it on the worker thread when the current file changes.
     */
    String logFilePath;

    /**
     * Records with a lower Android priority are dropped. Because VERBOSE is below DEBUG, verbose
     * calls are dropped unless init lowers this.
     */
    private int minLevel = Log.DEBUG;

    /**
     * Optional per-record gate, read on the worker thread; null means every record that passes the
     * level check is written.
     */
    private EnabledChecker enabledChecker;

    /**
     * One worker thread, so hook calls never overlap and run in submission order.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    private static BaseLogger sInstance;

    /**
     * Returns the shared instance. If none is set yet, it creates one whose hooks discard
     * everything: records still pass the filters and are formatted, but nothing is stored.
     */
    public static BaseLogger getInstance() {
        if (sInstance == null) {
            // no-op logger
            sInstance = new BaseLogger() {
                @Override
                void onInit(boolean shrink) {
                    // do nothing
                }

                @Override
                void onWrite(String content) {
                    // do nothing
                }

                @Override
                void onFlush() {
                    // do nothing
                }
            };
        }
        return sInstance;
    }

    /**
     * Fields are assigned on the caller's thread, so the checks in writeLog pass at once. onInit
     * is queued, so it runs after tasks already queued and before any write queued later.
     */
    public void init(String logDir,
                     String currentFileName,
                     int minLevel,
                     int maxTotalSize,
                     int maxFileSize,
                     boolean immediateShrink,
                     EnabledChecker enabledChecker) {
        logFilePath = FileNames.buildPath(logDir, currentFileName);
        this.minLevel = minLevel;
        this.enabledChecker = enabledChecker;
        this.maxTotalSize = maxTotalSize;
        this.maxFileSize = maxFileSize;
        // Example: a maxTotalSize of 0 becomes 134217728 and a maxFileSize of -1 becomes 67108864.
        int defaultMaxTotalSize = 128 * 1024 * 1024;
        if (this.maxTotalSize <= 0) {
            this.maxTotalSize = defaultMaxTotalSize;
        }
        int defaultMaxFileSize = 64 * 1024 * 1024;
        if (this.maxFileSize <= 0) {
            this.maxFileSize = defaultMaxFileSize;
        }
        post(() -> onInit(immediateShrink));
    }

    /**
     * Queued behind pending writes, so onFlush runs after every record submitted before this call.
     */
    public void flush() {
        if (TextUtils.isEmpty(logFilePath)) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                BaseLogger.this.onFlush();
            }
        });
    }

    /**
     * Filters run on the caller's thread in this order: global log switch, initialized path,
     * non-empty message, then level. Only then is a task queued.
     */
    public void writeLog(final int level, final String tag, final String message, final Throwable throwable) {
        if (NimConfig.isLogEnabled()) {
            // do nothing
        } else {
            return;
        }

        if (TextUtils.isEmpty(logFilePath)) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (minLevel > level) {
            return;
        }
        // Taken before posting, so the line reflects when and where the call was made, not when
        // the worker ran it.
        final long timestamp = System.currentTimeMillis();
        final long threadId = Thread.currentThread().getId();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String time = LogFormatter.formatTime(timestamp);
                    // print to console
                    if (LogDesensitizer.isConsoleLogActive()) {
                        StringBuilder sb = new StringBuilder(message.length() + 64);
                        sb.append(threadId).append('/').append(message);
                        if (throwable != null) {
                            sb.append('\n');
                            sb.append(Log.getStackTraceString(throwable));
                        }
                        Log.println(level, tag, sb.toString());
                    }
                    // Checked again because init can change minLevel between queuing and running.
                    if (minLevel <= level) {
                        if (enabledChecker == null || enabledChecker.isEnabled()) {
                            // Example: thread 12, foreground, network tag W and message "hi" gives
                            // "[12][F|W]/hi".
                            String text = "[" + threadId + "]" +
                                    "[" + getForegroundState() + "|" + getNetworkState() + "]" +
                                    "/" + message;
                            String prefix = LogFormatter.formatLine(tag, time, text, throwable);
                            // LogWs receives the full line before it is cut to length.
                            LogWs.sendLog(level, prefix);
                            // limit the length of a line written to file
                            if (prefix.length() > 8 * 1024) {
                                // Keeps the first 8192 characters and appends a marker, so the
                                // written line is slightly longer than 8192.
                                prefix = prefix.substring(0, 8 * 1024) + " ... (truncated)";
                            }
                            onWrite(prefix);
                        }
                    }
                } catch (Throwable t) {
                    // Catches everything, so one bad record is reported to logcat and the next
                    // queued task still runs.
                    Log.e("LogBase", "writeLog error", t);
                }
            }
        };
        try {
            // If the executor refuses the task, the stack trace is printed and the record is lost.
            post(runnable);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three-state tag: U when foreground state is unknown (null), F when in foreground, B when in
     * background.
     */
    private String getForegroundState() {
        Boolean foreground = AppForegroundWatcherCompat.isForeground();
        if (foreground == null) {
            return "U";
        } else if (foreground) {
            return "F";
        } else {
            return "B";
        }
    }

    /**
     * A missing network record or type is treated as 0, which falls to "U" like any code not
     * listed below.
     */
    private String getNetworkState() {
        NetworkInfoBean networkInfo = NetworkChangeRecorder.getInstance().getLatest();
        Integer type = networkInfo == null ? null : networkInfo.getNetworkType();
        if (type == null) {
            type = 0;
        }
        switch (type) {
            case 1: return "2";
            case 2: return "3";
            case 3: return "4";
            case 4: return "5";
            case 10: return "W";
            default: return "U";
        }
    }

    /**
     * post task
     */
    private void post(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Subclass hooks, called only from the worker thread through post.
     */
    abstract void onInit(boolean immediateShrink);

    abstract void onWrite(String content);

    abstract void onFlush();

    /**
     * The convenience overloads below pass a null throwable and the matching Android priority to
     * writeLog.
     */
    public void info(String tag, String message) {
        info(tag, message, null);
    }

    public void info(String tag, String message, Throwable t) {
        writeLog(Log.INFO, tag, message, t);
    }

    public void verbose(String tag, String message) {
        verbose(tag, message, null);
    }

    public void verbose(String tag, String message, Throwable t) {
        writeLog(Log.VERBOSE, tag, message, t);
    }

    public void error(String tag, String message) {
        error(tag, message, null);
    }

    public void error(String tag, String message, Throwable t) {
        writeLog(Log.ERROR, tag, message, t);
    }

    public void debug(String tag, String message) {
        debug(tag, message, null);
    }

    public void debug(String tag, String message, Throwable t) {
        writeLog(Log.DEBUG, tag, message, t);
    }

    public void warn(String tag, String message) {
        warn(tag, message, null);
    }

    public void warn(String tag, String message, Throwable t) {
        writeLog(Log.WARN, tag, message, t);
    }

    /**
     * Queried once per record on the worker thread, after the level check.
     */
    public interface EnabledChecker {
        boolean isEnabled();
    }
}
