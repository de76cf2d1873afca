/*
 * Chat-room queue entry. Key and value are fixed at construction, while nick and accountId are
 * optional, set afterwards and null until then.
 */
package com.netease.nimlib.sdk.v2.chatroom.model;

public class V2NIMChatroomQueueElement {

    private final String key;

    private final String value;

    private String nick;

    private String accountId;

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

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
