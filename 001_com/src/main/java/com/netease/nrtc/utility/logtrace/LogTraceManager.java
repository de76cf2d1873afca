package com.netease.nrtc.utility.logtrace;

import com.netease.yunxin.base.trace.Trace;

import java.io.File;

/**
 * The call's log trace, which the channel's config turns on: while it runs the engine traces at
 * every level into log_trace.log in the log folder; stop goes back to the engine's own file.
 */
public class LogTraceManager {
    private final String logDir;
    private boolean started;

    private LogTraceManager(String logDir) {
        this.logDir = logDir;
    }

    public static LogTraceManager create(String logDir) {
        return new LogTraceManager(logDir);
    }

    public synchronized void start(boolean enabled) {
        if (!enabled || started || logDir == null) {
            return;
        }
        started = true;
        Trace.nativeSetTraceFilter(Trace.LEVEL_ALL);
        Trace.nativeSetTraceFile(new File(logDir, "log_trace.log").getAbsolutePath(), true, false);
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        Trace.nativeSetTraceFile(new File(logDir, "nrtc_sdk.log").getAbsolutePath(), true, false);
    }
}
