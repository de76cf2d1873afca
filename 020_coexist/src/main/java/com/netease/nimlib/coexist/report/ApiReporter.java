package com.netease.nimlib.coexist.report;

import com.netease.nimlib.log.NimLog;

/**
 * Records each call of the chat-room client's API in the log: its start (the API's name and
 * whether it runs on the caller's thread) and its end (with the outcome code when it has one).
 */
public final class ApiReporter {

    private static final ApiReporter INSTANCE = new ApiReporter();

    public static ApiReporter getInstance() {
        return INSTANCE;
    }

    private ApiReporter() {
    }

    public void report(int reportId, boolean sync, String tag, String api) {
        NimLog.d("ApiReporter", reportId + " " + tag + "." + api + (sync ? "" : " (async)"));
    }

    public void report(int reportId, boolean sync) {
        NimLog.d("ApiReporter", reportId + " done");
    }

    public void report(int reportId, boolean sync, int code, String message) {
        NimLog.d("ApiReporter", reportId + " done, code " + code + (message == null ? "" : " " + message));
    }
}
