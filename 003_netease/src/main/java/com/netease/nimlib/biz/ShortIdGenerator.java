/*
 * Hands out short ids from one of two shared atomic counters, using a compare-and-set loop so
 * concurrent callers never get the same value. Each counter wraps around within its own range.
 */
package com.netease.nimlib.biz;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * short 类型的自增 ID 生成器
 */
public class ShortIdGenerator {
    private static final AtomicInteger largeIdCounter = new AtomicInteger(999); //大ID从1000开始
    private static final AtomicInteger smallIdCounter = new AtomicInteger(1); //小ID从2开始

    public static short nextShortId(boolean isLargeId) {
        // true uses the counter starting at 1, giving 2, 3, up to 999 and then wrapping to 2;
        // false uses the counter starting at 999, giving 1000 up to 32767 and then wrapping to
        // 1000.
        AtomicInteger counter = isLargeId ? smallIdCounter : largeIdCounter;
        int current;
        int next;
        do {
            current = counter.get();
            next = current + 1;
            if (isLargeId && next >= 1000) {
                next = 2;
            } else if (!isLargeId && (next < 1000 || next > 32767)) {
                next = 1000;
            }
        } while (!counter.compareAndSet(current, next));
        return (short) next;
    }
}
