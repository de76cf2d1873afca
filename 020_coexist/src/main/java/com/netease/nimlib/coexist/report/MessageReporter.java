package com.netease.nimlib.coexist.report;

import com.netease.nimlib.coexist.chatroom.model.ChatRoomMessageImpl;
import com.netease.nimlib.log.NimLog;

/**
 * Records in the log what became of a chat-room message the V1 service sent: the fields the
 * server gave it, and the code its send ended with.
 */
public final class MessageReporter {

    private static final MessageReporter INSTANCE = new MessageReporter();

    public static MessageReporter getInstance() {
        return INSTANCE;
    }

    private MessageReporter() {
    }

    public void updateTrackData(ChatRoomMessageImpl message) {
        NimLog.info("MessageReporter", "track " + message.getMessageClientId() + " time=" + message.getTime()
                + " from=" + message.getFromAccount() + " room=" + message.getSessionId());
    }

    public void stopTrackEvent(ChatRoomMessageImpl message, int resultCode) {
        NimLog.info("MessageReporter", "send " + message.getMessageClientId() + " ended with " + resultCode);
    }
}
