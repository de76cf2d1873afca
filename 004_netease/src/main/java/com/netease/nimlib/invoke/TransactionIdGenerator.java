package com.netease.nimlib.invoke;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the transactions of the service proxies.
 */
public final class TransactionIdGenerator {

    private static final AtomicInteger NEXT = new AtomicInteger();

    private TransactionIdGenerator() {
    }

    public static int next() {
        return NEXT.incrementAndGet();
    }
}
