package com.netease.nimlib.sdk.v2.chatroom.model;

public class V2NIMChatroomQueueElement {

    private final String key;

    private final String value;

    public V2NIMChatroomQueueElement(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
