/*
 * Rate-limits events per tag with a sliding window: an event passes only if fewer than times()
 * accepted calls fall within the last period() seconds. Accepted events get a new request id that
 * is also set on the event. The method returns 0 when no check applies, -1 on rejection, and a
 * positive id otherwise.
 */
package com.netease.yunxin.report.internal;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.yunxin.report.sdk.event.AbsFrequencyEvent;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class FrequencyLimiter {

    /**
     * Static, so ids rise across all limiter instances; the first id handed out is 1.
     */
    private static final AtomicLong requestIdCounter = new AtomicLong(0);

    /**
     * Per tag, the timestamps of the last accepted calls in ascending order, with the oldest at
     * index 0.
     */
    private HashMap<String, long[]> lastCallTimes = new HashMap<>();

    public final long checkFrequency(AbsFrequencyEvent event) {
        synchronized (this) {
            String tag = event.tag();
            int times = event.times();
            int period = event.period();
            if (TextUtils.isEmpty(tag)) {
                return 0;
            }
            // Bypasses the window and records no timestamp, but a non-empty tag is still required.
            if (event.isDisableFrequency()) {
                long requestId = requestIdCounter.incrementAndGet();
                event.setRequestId(requestId);
                return requestId;
            }
            if (times <= 0 || period <= 0) {
                return 0;
            }
            long[] lastCallTime = lastCallTimes.get(tag);
            // Slots start far in the past, so the first times() calls always pass.
            if (lastCallTime == null || lastCallTime.length < times) {
                lastCallTime = new long[times];
                for (int i = 0; i < times; i++) {
                    lastCallTime[i] = Integer.MIN_VALUE;
                }
                lastCallTimes.put(tag, lastCallTime);
            }
            int topK = event.times();
            long currentTime = SystemClock.elapsedRealtime();
            // The oldest of the recorded calls must lie outside the period, otherwise the event is rejected
            if ((currentTime - lastCallTime[0]) < (event.period() * 1000)) {
                return -1;
            }
            // Drops the oldest entry and appends now. Example with times=3 and period=10: calls at
            // 0s, 1s and 2s pass. At 5s, 5000-0 < 10000, so it returns -1. At 10s the call passes
            // and the window becomes [1s, 2s, 10s].
            System.arraycopy(lastCallTime, 1, lastCallTime, 0, topK - 1);
            lastCallTime[topK - 1] = currentTime;
            long requestId = requestIdCounter.incrementAndGet();
            event.setRequestId(requestId);
            return requestId;
        }
    }
}
