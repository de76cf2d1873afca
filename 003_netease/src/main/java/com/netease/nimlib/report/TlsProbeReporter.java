package com.netease.nimlib.report;

import android.os.SystemClock;

import com.netease.nimlib.apm.event.ApmEventRecorder;
import com.netease.nimlib.push.net.lbs.LbsLink;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records each TLS link probe as an APM event ("tls_probe"): the probed host and port, the LBS
 * entry, the login it was taken for, its code, success and diagnostics, and how long it took from
 * onProbeStart.
 */
public final class TlsProbeReporter {

    private static final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    private TlsProbeReporter() {
    }

    public static void onProbeStart(LbsLink link) {
        if (link != null) {
            startTimes.put(LbsLink.toSimpleString(link), SystemClock.elapsedRealtime());
        }
    }

    public static void report(LbsLink link, String rawLink, int code, String description, boolean success) {
        if (link == null) {
            return;
        }
        Long start = startTimes.remove(LbsLink.toSimpleString(link));
        Map<String, Object> payload = new HashMap<>();
        payload.put("host", link.ip);
        payload.put("port", link.port);
        payload.put("link", rawLink);
        payload.put("login_task_id", link.getLoginTaskId());
        payload.put("code", code);
        payload.put("success", success);
        payload.put("description", description);
        payload.put("duration", start == null ? -1L : SystemClock.elapsedRealtime() - start);
        ApmEventRecorder.getInstance().record("tls_probe", payload, 0L);
    }
}
