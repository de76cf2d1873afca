/*
 * Wraps the list of server ids to mark as read; the list is stored as given, not copied, so later
 * changes by the caller show through getServerIds.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 服务器标记已读参数
 */
public class QChatServerMarkReadParam {

    private static final String TAG = "QChatServerMarkReadParam";

    @NonNull
    private final List<Long> serverIds;

    public QChatServerMarkReadParam(@NonNull List<Long> serverIds) {
        this.serverIds = serverIds;
    }

    @NonNull
    public List<Long> getServerIds() {
        return serverIds;
    }
}
