package com.netease.nimlib.qchat;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets a call through for a key (a channel) at most once per interval. With a limit above zero,
 * keys not used for the longest time are forgotten past that many keys.
 */
public class QChatFrequencyController {

    private final long interval;

    private final int maxKeys;

    private final Map<Long, Long> lastInvoked = new HashMap<>();

    public QChatFrequencyController(long interval, int maxKeys) {
        this.interval = interval;
        this.maxKeys = maxKeys;
    }

    public synchronized boolean canInvoke(long key) {
        Long last = lastInvoked.get(key);
        return last == null || SystemClock.elapsedRealtime() - last >= interval;
    }

    public synchronized void onInvoke(long key) {
        if (maxKeys > 0 && lastInvoked.size() >= maxKeys && !lastInvoked.containsKey(key)) {
            Long oldest = null;
            for (Map.Entry<Long, Long> entry : lastInvoked.entrySet()) {
                if (oldest == null || entry.getValue() < lastInvoked.get(oldest)) {
                    oldest = entry.getKey();
                }
            }
            lastInvoked.remove(oldest);
        }
        lastInvoked.put(key, SystemClock.elapsedRealtime());
    }
}
