package com.netease.nimlib.report;

import com.netease.nim.highavailable.HighAvailableTool;
import com.netease.nimlib.log.NimLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The record of each resource download, by report id: what was fetched into which file, from
 * which IP, on which attempt, from which offset, how many bytes of how many; its result closes it
 * and writes it to the SDK's log.
 */
public class ResourceReporter {

    private static final ResourceReporter instance = new ResourceReporter();

    private static final class Record {
        String url;
        int downloadWay;
        String path;
        String dnsIp;
        int retryCount;
        long offset;
        long bytes;
        long totalBytes;
        final long begin = System.currentTimeMillis();
    }

    private final Map<String, Record> records = new ConcurrentHashMap<>();

    public static ResourceReporter getInstance() {
        return instance;
    }

    public void start(String statId, String url, int downloadWay, String path, String dnsIp) {
        Record record = new Record();
        record.url = url;
        record.downloadWay = downloadWay;
        record.path = path;
        record.dnsIp = dnsIp;
        records.put(statId, record);
    }

    private Record get(String statId) {
        Record record = statId == null ? null : records.get(statId);
        return record == null ? new Record() : record;
    }

    public void setDnsIp(String statId, String dnsIp) {
        get(statId).dnsIp = dnsIp;
    }

    public void setRetryCount(String statId, int retryCount) {
        get(statId).retryCount = retryCount;
    }

    public void setOffset(String statId, long offset) {
        get(statId).offset = offset;
    }

    public void setBytes(String statId, long bytes, long totalBytes) {
        Record record = get(statId);
        record.bytes = bytes;
        record.totalBytes = totalBytes;
    }

    public void reportResult(String statId, int result, String reason, int httpCode, int errorCode, String exception,
                             String requestHeaders, String responseHeaders, Throwable lastException,
                             HighAvailableTool.DnsResult dnsResult, int dnsRetry) {
        Record record = statId == null ? null : records.remove(statId);
        if (record == null) {
            return;
        }
        NimLog.i("ResourceReport", statId + " result=" + result + " http=" + httpCode + " error=" + errorCode
                + " way=" + record.downloadWay + " url=" + record.url + " path=" + record.path + " ip=" + record.dnsIp
                + " attempt=" + record.retryCount + " offset=" + record.offset + " bytes=" + record.bytes + "/" + record.totalBytes
                + " cost=" + (System.currentTimeMillis() - record.begin) + (reason == null ? "" : " reason=" + reason)
                + (exception == null ? "" : " exception=" + exception) + (lastException == null ? "" : " last=" + lastException)
                + (dnsResult == null ? "" : " dns=" + dnsResult + "/" + dnsRetry));
    }

    public void reportSimpleResult(String statId, int result, String reason, int httpCode, int errorCode, String exception,
                                   String requestHeaders, String responseHeaders) {
        reportResult(statId, result, reason, httpCode, errorCode, exception, requestHeaders, responseHeaders, null, null, 0);
    }
}
