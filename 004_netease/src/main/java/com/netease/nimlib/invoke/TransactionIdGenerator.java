package com.netease.nimlib.invoke;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the transactions of the service proxies.
 */
final class TransactionIdGenerator {

    private static final AtomicInteger NEXT = new AtomicInteger();

    private TransactionIdGenerator() {
    }

    static int next() {
        return NEXT.incrementAndGet();
    }
}
