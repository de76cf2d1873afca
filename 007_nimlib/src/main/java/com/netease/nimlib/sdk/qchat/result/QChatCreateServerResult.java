/*
 * Wraps the server created by a create-server call, kept in a final field that only the
 * constructor assigns.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServer;

import java.io.Serializable;

/**
 * 创建服务器结果
 */
public class QChatCreateServerResult implements Serializable{

    private final QChatServer server;

    public QChatCreateServerResult(QChatServer server) {
        this.server = server;
    }

    /**
     * 返回创建的服务器结构体
     * @return {@link QChatServer}
     */
    public QChatServer getServer() {
        return server;
    }

    @Override
    public String toString() {
        // Concatenation relies on the server's own toString and prints null when it is absent.
        return "QChatCreateServerResult{" +
                "server=" + server +
                '}';
    }
}
