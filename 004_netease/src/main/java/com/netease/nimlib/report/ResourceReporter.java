/*
 * Tracks one NetResourceEvent per download, keyed by report id. start builds and stores the event,
 * the set methods fill in fields as the transfer goes on, and reportResult removes it, adds the
 * outcome and passes it to ApmEventRecorder. Calls are matched only by id, so start must come
 * before the setters and reportResult.
 */
package com.netease.nimlib.report;

import com.netease.nim.highavailable.HighAvailableTool;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.apm.event.ApmEventRecorder;
import com.netease.nimlib.report.model.NetResourceEvent;
import com.netease.nimlib.report.model.TransferResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The resource event of each download, by report id: what was fetched into which file, from
 * which IP, on which attempt, from which offset, how many bytes of how many; its result closes it
 * and records it in the event database (ApmEventRecorder).
 */
public class ResourceReporter {

    private static final ResourceReporter instance = new ResourceReporter();

    /**
     * A concurrent map, so different downloads may update from different threads; a second start
     * with the same id replaces the first event.
     */
    private final Map<String, NetResourceEvent> records = new ConcurrentHashMap<>();

    public static ResourceReporter getInstance() {
        return instance;
    }

    public void start(String statId, String url, int downloadWay, String path, String dnsIp) {
        NetResourceEvent event = NetResourceEvent.create();
        event.setUserId(NimConfig.getAccount());
        event.setStartTime(System.currentTimeMillis());
        event.setRemoteAddr(url);
        event.setOperationType(downloadWay);
        event.setLocalFile(path);
        event.setConnectIp(dnsIp);
        // With a null id the event is built but never stored, so it is never recorded.
        if (statId != null) {
            records.put(statId, event);
        }
    }

    private NetResourceEvent get(String statId) {
        NetResourceEvent event = statId == null ? null : records.get(statId);
        // For a null, unstarted or already reported id, this returns a fresh event that nothing
        // keeps, so the setter's value is dropped.
        return event == null ? new NetResourceEvent() : event;
    }

    public void setDnsIp(String statId, String dnsIp) {
        get(statId).setConnectIp(dnsIp);
    }

    public void setRetryCount(String statId, int retryCount) {
        get(statId).setRetryTimes(retryCount);
    }

    public void setOffset(String statId, long offset) {
        get(statId).setOffset(offset);
    }

    public void setBytes(String statId, long bytes, long totalBytes) {
        NetResourceEvent event = get(statId);
        event.setTransferredSize(bytes);
        event.setFullSize(totalBytes);
    }

    public void reportResult(String statId, int result, String reason, int httpCode, int errorCode, String exception,
                             String requestHeaders, String responseHeaders, Throwable lastException,
                             HighAvailableTool.DnsResult dnsResult, int dnsRetry) {
        NetResourceEvent event = statId == null ? null : records.remove(statId);
        if (event == null) {
            return;
        }
        event.setStopTime(System.currentTimeMillis());
        event.setSucceed(result == TransferResult.kSucceed.getValue());
        event.setHttpCode(httpCode);
        event.setExternalCode(errorCode);
        // Takes the first non-null of exception, reason and lastException's text; for example, a
        // null exception and a reason of "timeout" give "timeout".
        event.setException(exception != null ? exception : reason != null ? reason : lastException == null ? null : lastException.toString());
        event.setReqHeaders(requestHeaders);
        event.setRspHeaders(responseHeaders);
        // Joins the result's text, a slash and the retry count, e.g. "<result>/2" for two retries;
        // with no result the field stays null.
        event.setDnsResult(dnsResult == null ? null : dnsResult + "/" + dnsRetry);
        ApmEventRecorder.getInstance().record(event.getEventKey(), event.toMap(), event.getPriority());
    }

    public void reportSimpleResult(String statId, int result, String reason, int httpCode, int errorCode, String exception,
                                   String requestHeaders, String responseHeaders) {
        // Passes no throwable and no DNS result, so the DNS field is null and the exception text
        // falls back only to reason.
        reportResult(statId, result, reason, httpCode, errorCode, exception, requestHeaders, responseHeaders, null, null, 0);
    }
}
