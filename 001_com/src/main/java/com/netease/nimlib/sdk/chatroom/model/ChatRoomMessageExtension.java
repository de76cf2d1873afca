package com.netease.nimlib.sdk.chatroom.model;

/**
 * The sender's room profile a chat-room message carries: the time stamp of the member's role
 * info, its nick, avatar and extension (as the JSON text it came in).
 */
public class ChatRoomMessageExtension {

    private long roleInfoTimeTag;

    private String senderNick;

    private String senderAvatar;

    private String senderExtensionStr;

    public long getRoleInfoTimeTag() {
        return roleInfoTimeTag;
    }

    public void setRoleInfoTimeTag(long roleInfoTimeTag) {
        this.roleInfoTimeTag = roleInfoTimeTag;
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

    public String getSenderExtensionStr() {
        return senderExtensionStr;
    }

    public void setSenderExtensionStr(String senderExtensionStr) {
        this.senderExtensionStr = senderExtensionStr;
    }
}
