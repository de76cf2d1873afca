/*
 * Holds the state of one download: URL, label, temp path, resume offset, headers, retry settings,
 * source and listener, plus a cancel flag. The cacheKey joins fileName with a digest of the URL at
 * construction. update later replaces the URL, listener and settings and merges in headers, while
 * cancel flips the flag and tells the listener.
 */
package com.netease.nimlib.net.download;

import com.netease.nimlib.report.model.DownloadSource;
import com.netease.nimlib.util.DigestUtil;

import java.util.HashMap;
import java.util.Map;

public class DownloadTask {
    private String tempPath;
    private String url;
    private String fileName;
    private String cacheKey;
    private long offset;
    private boolean cancelled = false;
    private DownloadListener listener;
    private boolean resumable = true;
    /**
     * Final map that is only ever added to, so headers from every update call accumulate.
     */
    private final Map<String, String> headers = new HashMap<>();
    private int retryCount = 3;
    private int timeout = 5_000;
    private DownloadSource source = DownloadSource.CDN;

    public boolean isResumable() {
        return resumable;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public DownloadSource getSource() {
        return source;
    }

    public DownloadTask(String url, String fileName, DownloadListener listener) {
        // Uses offset 0.
        this(url, fileName, listener, 0);
    }

    public DownloadTask(String url, String fileName, DownloadListener listener, long offset) {
        this.url = url;
        this.fileName = fileName;
        this.listener = listener;
        this.offset = offset;
        // Computed once here. setUrl and update change url without touching cacheKey, so the key
        // stays tied to the constructor's URL.
        this.cacheKey = fileName + "@url#" + (DigestUtil.digest(url));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * Notifies the listener on the calling thread each time it is called, even if the task was
     * already cancelled.
     */
    public void cancel() {
        this.cancelled = true;
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    /**
     * Headers are merged with putAll and never cleared, so keys from earlier calls remain unless
     * overwritten. A null map leaves the existing headers unchanged, while every other field is
     * replaced outright.
     */
    public void update(String url, boolean resumable, Map<String, String> headers, int retryCount, int timeoutMs, DownloadListener listener, DownloadSource source) {
        this.url = url;
        this.resumable = resumable;
        if (headers != null) {
            this.headers.putAll(headers);
        }
        this.retryCount = retryCount;
        this.timeout = timeoutMs;
        this.listener = listener;
        this.source = source;
    }
}
