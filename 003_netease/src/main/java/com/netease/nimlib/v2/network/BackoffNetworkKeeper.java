/*
 * Computes reconnect delays from the counter. In the foreground it cycles through a fixed table,
 * and in the background it uses capped exponential backoff. A delay provider can override the
 * result, and each call advances the counter unless the device is offline.
 */
package com.netease.nimlib.v2.network;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.NetworkUtils;

import java.util.Random;

public class BackoffNetworkKeeper extends ReconnectNetworkKeeper {

    public BackoffNetworkKeeper(ReconnectCallback callback) {
        super(callback);
    }

    private static final Random random2 = new Random();

    private final int[] delays = {
            1000,  // 1 seconds
            2000,  // 2 seconds
            3000,  // 3 seconds
            4000,  // 4 seconds
            5000   // 5 seconds
    };

    @Override
    public long computeReconnectDelay() {
        // 2 to the power of the counter, in seconds; for example, a counter of 3 gives 8000 ms.
        long delay = 1000L * ((long) Math.pow(2, reconnectCounter.get()));
        long delayKept = delay;

        if (isAppForeground()) {
            // The foreground cycles through the table: a counter of 7 gives index 2, so 3000 ms.
            int index = reconnectCounter.get() % delays.length;
            delay = delays[index];
            NimLog.d("NetworkKeeperV2IM", "Foreground reconnect delay: " + delay + " ms");
        } else {
            // The background delay is capped at 64 s, so counters of 6 and 7 both give 64000 ms; a
            // non-positive product from very large counters also falls back to 64 s.
            delay = delay > 0 ? Math.min(delay, 64 * 1000L) : 64 * 1000L;
            NimLog.d("NetworkKeeperV2IM", "Background reconnect delay: " + delay + " ms");
        }

        boolean keepCounterUnchanged = false;
        NimLog.d("NetworkKeeperV2IM", "getV2ReconnectDelay " + delayKept + " -> " + delay + " reconnectCounter " + reconnectCounter);

        if (RequestDispatcher.getInstance().reconnectDelayProvider != null) {
            // With a provider but no network, the callback's fallback seconds are used, or 30 s
            // when that value is not positive, and the counter is left unchanged.
            if (!NetworkUtils.isNetworkConnected(NimConfig.getContext())) {
                int delaySec = callback2.getFallbackDelaySeconds();
                delay = (delaySec <= 0 ? 30 : delaySec) * 1000L;
                keepCounterUnchanged = true;
                NimLog.d("NetworkKeeperV2IM", "getV2ReconnectDelay delayFromProvider isNetworkConnected(false) " + delaySec + " -> " + delay);
            } else {
                long delayFromProvider = RequestDispatcher.getInstance().reconnectDelayProvider.getReconnectDelay(delay);
                if (delayFromProvider >= 1000L) {
                    delay = delayFromProvider;
                } else {
                    // Provider values under one second get 200 to 500 ms added; for example, a
                    // provider value of 300 ms yields 500 to 800 ms.
                    delay = delayFromProvider + (200 + random2.nextInt(301));
                }
                NimLog.d("NetworkKeeperV2IM", "getV2ReconnectDelay delayFromProvider " + delayFromProvider + " -> " + delay);
            }
        }

        if (keepCounterUnchanged) {
            NimLog.d("NetworkKeeperV2IM", "reconnectCounter stay: " + reconnectCounter);
        } else {
            // Each counted call moves the next computation one step further along the cycle or the
            // backoff.
            reconnectCounter.incrementAndGet();
            NimLog.d("NetworkKeeperV2IM", "reconnectCounter increment to: " + reconnectCounter);
        }

        return delay;
    }
}
