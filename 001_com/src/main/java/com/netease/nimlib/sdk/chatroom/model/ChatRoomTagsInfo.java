package com.netease.nimlib.sdk.chatroom.model;

/**
 * A member's new tags in a room (a JSON array text), the tags its notification goes to, whether
 * the room is told, and the notification's extension.
 */
public class ChatRoomTagsInfo {

    private final String tags;

    private final String notifyTargetTags;

    private final Boolean needNotify;

    private final String ext;

    public ChatRoomTagsInfo(String tags, String notifyTargetTags, Boolean needNotify, String ext) {
        this.tags = tags;
        this.notifyTargetTags = notifyTargetTags;
        this.needNotify = needNotify;
        this.ext = ext;
    }

    public String getTags() {
        return tags;
    }

    public String getNotifyTargetTags() {
        return notifyTargetTags;
    }

    public Boolean getNeedNotify() {
        return needNotify;
    }

    public String getExt() {
        return ext;
    }
}
