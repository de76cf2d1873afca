package com.netease.nimlib.ipc;

import com.netease.nimlib.report.ReportManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a process's events to the process that reports them. This build runs the SDK in the app's
 * one process, so the report is made here.
 */
public final class IpcClient {

    private IpcClient() {
    }

    /**
     * report: an event as JSON, its key under "eventKey" and the event under "event".
     */
    public static void report(String report) throws JSONException {
        ReportManager.getInstance().report(new JSONObject(report));
    }
}
