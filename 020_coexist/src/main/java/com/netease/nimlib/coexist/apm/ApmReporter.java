package com.netease.nimlib.coexist.apm;

import com.netease.nimlib.coexist.report.model.TrackEventModel;
import com.netease.nimlib.log.NimLog;

/**
 * Records one performance event of the chat room (a message send) in the log, as ApmManager does.
 */
public final class ApmReporter {

    private ApmReporter() {
    }

    public static void report(String eventName, TrackEventModel model) {
        NimLog.info("ApmReporter", eventName + " " + model.toMap());
    }
}
