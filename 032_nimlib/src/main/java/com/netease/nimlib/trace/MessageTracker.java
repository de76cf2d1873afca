package com.netease.nimlib.trace;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Traces a received message in the SDK log: when its packet arrived on the link (elapsed time),
 * its size, and when it was handled, so that a slow delivery shows in the log.
 */
public final class MessageTracker {

    private static final MessageTracker INSTANCE = new MessageTracker();

    private MessageTracker() {
    }

    public static MessageTracker getInstance() {
        return INSTANCE;
    }

    /**
     * A packet time of 0 (not known) gives no delay.
     */
    public void onReceive(IMMessage message, long packetTime, int packetSize, long receiveTime) {
        NimLog.i("MessageTracker", "receive " + message.getUuid() + " in " + message.getSessionId() + ", " + packetSize
                + " bytes, arrived at " + packetTime + ", handled at " + receiveTime
                + (packetTime > 0 ? " (" + (receiveTime - packetTime) + " ms)" : ""));
    }
}
