package com.netease.nimlib.report;


import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.report.model.DatabaseTraceEvent;

/**
 * Times the SDK's database calls: startDbEvent opens a trace of one call on a database, endDbEvent
 * closes it with its cost and writes it to the SDK's log,
 * with whether the database is encrypted.
 */
public final class ReportManager2 {

    private static final ReportManager2 INSTANCE = new ReportManager2();

    public static ReportManager2 getInstance() {
        return INSTANCE;
    }

    private ReportManager2() {
    }

    public DatabaseTraceEvent startDbEvent(String db) {
        DatabaseTraceEvent event = new DatabaseTraceEvent();
        event.setDb(db);
        event.setTraceType("database");
        event.setThreadName(Thread.currentThread().getName());
        event.setStartTime(System.currentTimeMillis());
        return event;
    }

    public void endDbEvent(DatabaseTraceEvent event, boolean encrypted) {
        if (event == null) {
            return;
        }
        event.setStopTime(System.currentTimeMillis());
        event.setCostTime(event.getDuration());
        event.setExecuteTime(event.getDuration());
        NimLog.d("ReportManager2", event.getEventKey() + " " + event.toMap() + " encrypted=" + encrypted);
    }
}
