/*
 * Logs a chat room's LBS request start and end under one tag; it keeps no state.
 */
package com.netease.nimlib.coexist.report;

import com.netease.nimlib.coexist.report.model.ReportErrorMessages;
import com.netease.nimlib.log.NimLog;

/**
 * Records the LBS requests of a chat room in the log.
 */
public final class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void onLbsStart(String roomId) {
        NimLog.d("ReportManager", "lbs start " + roomId);
    }

    /**
     * The step shows which stage, LBS, LINK or PROTOCOL, the code belongs to.
     */
    public void onLbsEnd(String roomId, int code, ReportErrorMessages.Step step, String description) {
        NimLog.d("ReportManager", String.format("lbs end %s code=%s %s %s", roomId, code, step, description));
    }
}
