/*
 * Wraps the server returned after a server update as one serializable value, storing the reference
 * as given with no null check or copy.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServer;

import java.io.Serializable;

/**
 * 修改服务器结果
 */
public class QChatUpdateServerResult implements Serializable {

    private final QChatServer server;

    public QChatUpdateServerResult(QChatServer server) {
        this.server = server;
    }

    public QChatServer getServer() {
        return server;
    }

    @Override
    public String toString() {
        return "QChatUpdateServerResult{" +
                "server=" + server +
                '}';
    }
}
