package com.netease.nimlib.coexist.trace;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the API calls the reporter records, one id a call.
 */
public final class TraceIdProvider {

    private static final AtomicInteger NEXT = new AtomicInteger();

    private TraceIdProvider() {
    }

    public static int nextTraceId() {
        return NEXT.incrementAndGet();
    }
}
