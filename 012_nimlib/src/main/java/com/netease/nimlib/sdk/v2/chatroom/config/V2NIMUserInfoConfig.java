/*
 * Plain holder of four sender fields. Each field is read and written through a getter and setter
 * pair, with no checks.
 */
package com.netease.nimlib.sdk.v2.chatroom.config;

/**
 * The sender's room profile a chat-room message carries: its time stamp, nick, avatar and
 * extension.
 */
public class V2NIMUserInfoConfig {

    /**
     * Time stamp of this profile; 0 until set.
     */
    private long userInfoTimestamp;

    private String senderNick;

    private String senderAvatar;

    private String senderExtension;

    public long getUserInfoTimestamp() {
        return userInfoTimestamp;
    }

    public void setUserInfoTimestamp(long userInfoTimestamp) {
        this.userInfoTimestamp = userInfoTimestamp;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public String getSenderExtension() {
        return senderExtension;
    }

    public void setSenderExtension(String senderExtension) {
        this.senderExtension = senderExtension;
    }
}
