/*
 * Holds the outcome of one HTTP request in the upload path: status code, JSON body and exception,
 * with the host and IP the request went to. Failure detail (throwable and DNS result), retry
 * count, trace id and socket metrics are filled in later by setters, so they stay null or zero
 * until set.
 */
package com.netease.nimlib.net.upload;

import com.netease.nim.highavailable.HighAvailableTool;
import com.netease.nimlib.net.metrics.SocketMetrics;

import org.json.JSONObject;

public class RequestResult {
    private int code;
    private JSONObject body;
    private Exception exception;

    private String host;
    private String ip;
    private Throwable throwable;
    private int retryCount;
    private String traceId;
    private SocketMetrics requestInfo;
    private HighAvailableTool.DnsResult dnsResult;

    public RequestResult(int code, JSONObject body, Exception exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    /**
     * Only this constructor sets host and ip; the three-argument form leaves them null until
     * setHost or setIp is called.
     */
    public RequestResult(int code, JSONObject body, Exception exception, String host, String ip) {
        this.code = code;
        this.body = body;
        this.exception = exception;
        this.host = host;
        this.ip = ip;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public JSONObject getBody() {
        return body;
    }

    public Exception getException() {
        return exception;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Stores the throwable and the DNS result together so that both describe the same failure; a
     * second call replaces both.
     */
    public void recordFailure(Throwable throwable, HighAvailableTool.DnsResult dnsResult) {
        this.throwable = throwable;
        this.dnsResult = dnsResult;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public HighAvailableTool.DnsResult getDnsResult() {
        return dnsResult;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public SocketMetrics getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(SocketMetrics requestInfo) {
        this.requestInfo = requestInfo;
    }
}
