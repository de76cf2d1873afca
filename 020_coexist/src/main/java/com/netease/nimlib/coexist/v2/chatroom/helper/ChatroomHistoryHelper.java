package com.netease.nimlib.coexist.v2.chatroom.helper;

import com.netease.nimlib.log.NimLog;

/**
 * What one chat-room client remembers of the messages it sent.
 */
public class ChatroomHistoryHelper {

    private final int roomClientId;

    public ChatroomHistoryHelper(int roomClientId) {
        this.roomClientId = roomClientId;
    }

    public void release() {
        NimLog.d("ChatroomHistoryHelper", "release " + roomClientId);
    }
}
