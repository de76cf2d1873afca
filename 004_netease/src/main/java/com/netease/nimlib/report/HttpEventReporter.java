package com.netease.nimlib.report;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.report.model.DownloadSource;
import com.netease.nimlib.report.model.RequestMethod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The HTTP events of resource transfers, by report id: when one began, and each failed request
 * with its time since the begin, written to the SDK's log.
 */
public final class HttpEventReporter {

    private static final Map<String, Long> begins = new ConcurrentHashMap<>();

    private HttpEventReporter() {
    }

    public static void begin(String statId, DownloadSource source) {
        if (statId != null) {
            begins.put(statId, System.currentTimeMillis());
        }
    }

    public static void end(String statId) {
        if (statId != null) {
            begins.remove(statId);
        }
    }

    public static void reportError(String statId, RequestMethod method, String url, int httpCode, String requestHeaders,
                                   String requestParams, String error) {
        Long begin = statId == null ? null : begins.remove(statId);
        long cost = begin == null ? 0 : System.currentTimeMillis() - begin;
        NimLog.w("HttpEvent", statId + " " + method.getValue() + " " + url + " code=" + httpCode + " cost=" + cost
                + " headers=" + requestHeaders + " params=" + requestParams + " error=" + error);
    }
}
