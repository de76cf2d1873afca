package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * A message taken back by its sender: the message as it was, who revoked it, and their note.
 */
public class RevokeMsgNotification implements Serializable {

    private final IMMessage message;

    private final String revokeAccount;

    private final String attach;

    public RevokeMsgNotification(IMMessage message, String revokeAccount, String attach) {
        this.message = message;
        this.revokeAccount = revokeAccount;
        this.attach = attach;
    }

    public IMMessage getMessage() {
        return message;
    }

    public String getRevokeAccount() {
        return revokeAccount;
    }

    public String getAttach() {
        return attach;
    }
}
