package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * Someone who left a quick comment on a message: the account, its nick and avatar, and when.
 */
public class QChatCommentator implements Serializable {

    private final String accid;

    private final String nick;

    private final String avatar;

    private final long commentTime;

    public QChatCommentator(String accid, String nick, String avatar, long commentTime) {
        this.accid = accid;
        this.nick = nick;
        this.avatar = avatar;
        this.commentTime = commentTime;
    }

    public String getAccid() {
        return accid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCommentTime() {
        return commentTime;
    }
}
