package com.netease.nimlib.sdk.chatroom.model;

/**
 * How the room keeps a message: skipHistory leaves it out of the room's history.
 */
public class CustomChatRoomMessageConfig {

    public boolean skipHistory;
}
