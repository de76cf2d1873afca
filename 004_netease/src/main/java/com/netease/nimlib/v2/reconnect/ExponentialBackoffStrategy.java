/*
 * Computes the wait before the next reconnect attempt from the inherited reconnectCounter. The
 * foreground and background paths use different schedules. If RequestDispatcher holds a
 * reconnectDelayProvider, that result is replaced: by the callback's no-network delay when the
 * device is offline, otherwise by the provider's answer with jitter added to values under a
 * second. The counter advances on every call except the offline provider path.
 */
package com.netease.nimlib.v2.reconnect;

import com.netease.nimlib.AppContextHolder;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.NetworkUtils;

import java.util.Random;

/**
 * 指数延迟策略
 */
public class ExponentialBackoffStrategy extends ReconnectStrategy {

    /**
     * One Random is shared by all instances and used only for the jitter added to short provider
     * delays.
     */
    private static final Random random = new Random();

    public ExponentialBackoffStrategy(ReconnectCallback callback) {
        super(callback);
    }

    /**
     * Foreground delays in milliseconds, cycled by the counter modulo 5.
     */
    private final int[] foregroundDelays = {1000, 2000, 3000, 4000, 5000};

    /**
     * 计算梯度递增延迟
     */
    @Override
    public long nextDelay() {
        // 2^counter seconds. For example, counter 3 gives 8000 ms.
        long betaReconnectDelay = (long) Math.pow(2, reconnectCounter.get()) * 1000;
        long v2ReconnectDelay;
        if (isForeground()) {
            // Counter 7 gives index 2, so a 3000 ms wait.
            int index = reconnectCounter.get() % foregroundDelays.length;
            v2ReconnectDelay = foregroundDelays[index];
            NimLog.d("NetworkKeeperV2IM", "Foreground reconnect delay: " + v2ReconnectDelay + " ms");
        } else {
            // Caps at 64000 ms. Counter 7 gives 128000, which becomes 64000. A non-positive value
            // also falls back to 64000.
            v2ReconnectDelay = betaReconnectDelay > 0 ? Math.min(betaReconnectDelay, 64 * 1000) : 64 * 1000;
            NimLog.d("NetworkKeeperV2IM", "Background reconnect delay: " + v2ReconnectDelay + " ms");
        }
        NimLog.d("NetworkKeeperV2IM", String.format("getV2ReconnectDelay %s -> %s reconnectCounter %s", betaReconnectDelay, v2ReconnectDelay, reconnectCounter));

        boolean delayFromProvider = false;
        // When a provider is registered, the computed delay is only its input or is discarded.
        if (RequestDispatcher.getInstance().reconnectDelayProvider != null) {
            boolean isNetworkConnected = NetworkUtils.isNetworkConnected(AppContextHolder.getContext());
            if (!isNetworkConnected) {
                int delayFromProb = callback.getNoNetworkDelaySeconds();
                // Uses the callback's seconds, or 30 when it returns zero or less. A return of 0
                // gives 30000 ms.
                v2ReconnectDelay = (delayFromProb <= 0 ? 30 : delayFromProb) * 1000L;
                delayFromProvider = true;
                NimLog.d("NetworkKeeperV2IM", String.format("getV2ReconnectDelay delayFromProvider isNetworkConnected(false) %s -> %s", delayFromProb, v2ReconnectDelay));
            } else {
                long delayFromProb = RequestDispatcher.getInstance().reconnectDelayProvider.getReconnectDelay(v2ReconnectDelay);
                // nextInt(301) yields 0 to 300, so a provider result of 0 becomes 200 to 500 ms.
                // Results of one second or more pass through unchanged.
                if (delayFromProb < 1000L) {
                    v2ReconnectDelay = delayFromProb + (200 + random.nextInt(301));
                } else {
                    v2ReconnectDelay = delayFromProb;
                }
                NimLog.d("NetworkKeeperV2IM", String.format("getV2ReconnectDelay delayFromProvider %s -> %s", delayFromProb, v2ReconnectDelay));
            }
        }
        // Holding the counter while offline keeps the backoff from advancing during waits that did
        // not follow its schedule.
        if (delayFromProvider) {
            NimLog.d("NetworkKeeperV2IM", String.format("reconnectCounter stay: %s", reconnectCounter));
        } else {
            reconnectCounter.incrementAndGet();
            NimLog.d("NetworkKeeperV2IM", String.format("reconnectCounter increment to: %s", reconnectCounter));
        }
        return v2ReconnectDelay;
    }

}
