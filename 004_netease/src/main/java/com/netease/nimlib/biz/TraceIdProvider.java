package com.netease.nimlib.biz;

import java.util.UUID;

/**
 * The trace id the SDK's events of this run share, so that a report can be followed across them:
 * made once, at the first event that asks for it.
 */
public final class TraceIdProvider {

    private static final TraceIdProvider INSTANCE = new TraceIdProvider();

    private final String traceId = UUID.randomUUID().toString().replace("-", "");

    public static TraceIdProvider getInstance() {
        return INSTANCE;
    }

    private TraceIdProvider() {
    }

    public String getTraceId() {
        return traceId;
    }
}
