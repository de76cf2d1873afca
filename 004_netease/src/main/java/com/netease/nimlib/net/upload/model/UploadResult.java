/*
 * Records the outcome of one upload request: an error code, the response JSON and any exception
 * given at construction. The request's IP and host come from the second constructor or the
 * setters, and the HTTP status comes from setStatus. A separate failure throwable and the DNS
 * result used for the request are stored together through setFailure.
 */
package com.netease.nimlib.net.upload.model;

import com.netease.nim.highavailable.HighAvailableTool;

import org.json.JSONObject;

public class UploadResult {

    private int code; // 错误码
    private JSONObject response;
    private Exception exception;
    /**
     * Kept apart from exception. Only setFailure sets it, and getException never returns it.
     */
    private Throwable throwable;
    private HighAvailableTool.DnsResult dnsResult; // dns解析结果
    /**
     * Stays 0 until setStatus is called, because neither constructor sets it.
     */
    private int status; // 响应状态码
    private String ip; // 请求的ip
    private String host;
    private String url; // 请求中的url

    public UploadResult(int code, JSONObject response, Exception exception) {
        this.code = code;
        this.response = response;
        this.exception = exception;
    }

    public UploadResult(int code, JSONObject response, Exception exception, String ip, String host) {
        this.code = code;
        this.response = response;
        this.exception = exception;
        this.ip = ip;
        this.host = host;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public JSONObject getResponse() {
        return response;
    }

    public Exception getException() {
        return exception;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Sets the throwable and the DNS result in one call, so the two always come from the same
     * failure.
     */
    public void setFailure(Throwable throwable, HighAvailableTool.DnsResult dnsResult) {
        this.throwable = throwable;
        this.dnsResult = dnsResult;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public HighAvailableTool.DnsResult getDnsResult() {
        return dnsResult;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }
}
