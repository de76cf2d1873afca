/*
 * Chatroom reconnect policy that keeps the base keeper's behaviour but uses a short repeating
 * delay.
 */
package com.netease.nimlib.coexist.v2.chatroom.link;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.v2.link.NetworkKeeper;

public class ChatroomNetworkKeeper extends NetworkKeeper {

    public ChatroomNetworkKeeper(NetworkKeeper.Config config) {
        super(config);
    }

    // Cycles through 1s, 2s and 3s as the reconnect count grows
    @Override
    public long getReconnectDelay() {
        // A count of 0 gives 1000, 1 gives 2000, 2 gives 3000 and 3 gives 1000 again; the count
        // increments after each delay is computed.
        long delay = (reconnectCount.get() % 3 + 1) * 1000L;
        NimLog.d("NetworkKeeperV2Chatroom", String.format("getV2ReconnectDelay %s %s", delay, reconnectCount));
        reconnectCount.incrementAndGet();
        return delay;
    }
}
