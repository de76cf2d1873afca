/*
 * Holds a list of server IDs for one lookup. The list is stored by reference, not copied.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 获取服务器信息参数
 */
public class QChatGetServersParam {
    @NonNull
    private final List<Long> serverIds;

    public QChatGetServersParam(@NonNull List<Long> serverIds) {
        this.serverIds = serverIds;
    }

    @NonNull
    public List<Long> getServerIds() {
        return serverIds;
    }
}
