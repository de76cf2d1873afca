/*
 * Bundles one notification update. The updateParam, server message id and message type are fixed
 * at construction, while body, extension and status are optional and set later.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * Changes to a persisted system notification, found by its server id and type: what is set (not
 * null) replaces its body, extension or status.
 */
public class QChatUpdateSystemNotificationParam {

    private final QChatUpdateParam updateParam;

    private final long msgIdServer;

    private final int msgType;

    private String body;

    private String extension;

    /**
     * Integer, not int, so a null status (nothing set) can be told apart from a status of 0.
     */
    private Integer status;

    public QChatUpdateSystemNotificationParam(@NonNull QChatUpdateParam updateParam, long msgIdServer, int msgType) {
        this.updateParam = updateParam;
        this.msgIdServer = msgIdServer;
        this.msgType = msgType;
    }

    public QChatUpdateParam getUpdateParam() {
        return updateParam;
    }

    public long getMsgIdServer() {
        return msgIdServer;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
