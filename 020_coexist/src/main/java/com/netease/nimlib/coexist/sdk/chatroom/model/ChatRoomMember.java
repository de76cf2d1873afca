package com.netease.nimlib.coexist.sdk.chatroom.model;

/**
 * A member of a room as the V1 chat-room service gives it: its room.
 */
public class ChatRoomMember {

    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
