/*
 * Command handler for quan-group traffic: it only hands a new QChatCommandFactory, the given
 * connection and the callback to the base CommandHandler.
 */
package com.netease.nimlib.qchat.filter;

import com.netease.nimlib.command.dispatch.CommandCallback;
import com.netease.nimlib.command.dispatch.CommandHandler;

/**
 * 圈组指令处理
 */
public class QChatCommandHandler extends CommandHandler {
    public QChatCommandHandler(com.netease.nimlib.net.connection.Connection connection, CommandCallback commandCallback) {
        super(new QChatCommandFactory(), connection, commandCallback);
    }
}
