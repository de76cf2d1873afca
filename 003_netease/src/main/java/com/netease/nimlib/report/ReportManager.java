package com.netease.nimlib.report;

import android.text.TextUtils;

import com.netease.nimlib.apm.event.ApmEventRecorder;
import com.netease.nimlib.log.NimLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Takes the reports handed over whole, as JSON (the high-availability library's, or an event sent
 * on from another process): its event ("event") is recorded as an APM event under its key
 * ("eventKey").
 */
public final class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    private ReportManager() {
    }

    public void report(JSONObject report) {
        String eventKey = report.optString("eventKey");
        JSONObject event = report.optJSONObject("event");
        if (TextUtils.isEmpty(eventKey) || event == null) {
            NimLog.w("ReportManager", "report without event key or event: " + report);
            return;
        }
        Map<String, Object> payload = new HashMap<>();
        for (Iterator<String> keys = event.keys(); keys.hasNext(); ) {
            String key = keys.next();
            payload.put(key, event.opt(key));
        }
        ApmEventRecorder.getInstance().record(eventKey, payload, 0L);
    }
}
