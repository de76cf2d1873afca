/*
 * Holds upload settings: a list of endpoints, an upload host and a retry strategy, all set once at
 * construction and read back through getters.
 */
package com.netease.nimlib.fusionstorage.crossplatform.defines;

import java.util.List;

public class UploadConfig {
    private final List<String> endpoints;
    private final String uploadHost;
    private final RetryStrategy retryStrategy;

    public UploadConfig(List<String> endpoints, RetryStrategy retryStrategy) {
        // Passes an empty upload host to the full constructor, so callers that give no host still
        // get a non-null string.
        this(endpoints, "", retryStrategy);
    }

    public UploadConfig(List<String> endpoints, String uploadHost, RetryStrategy retryStrategy) {
        // The list is stored as given, not copied, so later changes the caller makes to it show
        // through getEndpoints.
        this.endpoints = endpoints;
        this.uploadHost = uploadHost;
        this.retryStrategy = retryStrategy;
    }

    public List<String> getEndpoints() {
        return endpoints;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public RetryStrategy getRetryStrategy() {
        return retryStrategy;
    }

    @Override
    public String toString() {
        return "UploadConfig{" +
                "endpoints=" + endpoints +
                ", uploadHost='" + uploadHost + '\'' +
                ", retryStrategy=" + retryStrategy +
                '}';
    }
}
