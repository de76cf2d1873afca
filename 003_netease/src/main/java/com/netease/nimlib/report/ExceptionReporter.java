/*
 * Wraps an exception event in the envelope that ReportManager reads, so it is recorded as an APM
 * event under the key "exceptions".
 */
package com.netease.nimlib.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports an exception event (the high-availability library's) as an APM event, "exceptions".
 */
public final class ExceptionReporter {

    private static final ExceptionReporter INSTANCE = new ExceptionReporter();

    public static ExceptionReporter getInstance() {
        return INSTANCE;
    }

    private ExceptionReporter() {
    }

    public void report(JSONObject event) throws JSONException {
        JSONObject report = new JSONObject();
        report.put("eventKey", "exceptions");
        // A null event leaves no "event" entry, so ReportManager logs a warning and records
        // nothing.
        report.put("event", event);
        ReportManager.getInstance().report(report);
    }
}
