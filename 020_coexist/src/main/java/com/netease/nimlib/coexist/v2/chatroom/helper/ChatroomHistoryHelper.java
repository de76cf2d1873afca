package com.netease.nimlib.coexist.v2.chatroom.helper;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What one chat-room client remembers of the messages it sent: their client ids (a message sent
 * again under one of them is a resend) and the local antispam result each got.
 */
public class ChatroomHistoryHelper {

    private final int roomClientId;

    private final Set<String> sentIds = ConcurrentHashMap.newKeySet();

    private final Map<String, V2NIMClientAntispamResult> antispamResults = new ConcurrentHashMap<>();

    public ChatroomHistoryHelper(int roomClientId) {
        this.roomClientId = roomClientId;
    }

    public boolean isResend(V2NIMChatroomMessage message) {
        return sentIds.contains(message.getMessageClientId());
    }

    public void record(V2NIMChatroomMessage message) {
        sentIds.add(message.getMessageClientId());
    }

    /**
     * Messages the server took: a send of one of them again is a resend.
     */
    public void addMessageClientIds(List<String> messageClientIds) {
        sentIds.addAll(messageClientIds);
    }

    public void setAntispamResult(V2NIMChatroomMessage message, V2NIMClientAntispamResult result) {
        antispamResults.put(message.getMessageClientId(), result);
    }

    public V2NIMClientAntispamResult getClientAntispamResult(V2NIMChatroomMessage message) {
        return antispamResults.get(message.getMessageClientId());
    }

    public void release() {
        NimLog.d("ChatroomHistoryHelper", "release " + roomClientId);
        sentIds.clear();
        antispamResults.clear();
    }
}
