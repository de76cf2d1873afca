/*
 * Wraps the list of server IDs to mark as read and checks it before use. The list is stored as
 * given, not copied, so later changes to the caller's list show through.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.util.CollectionUtils;

import java.util.List;

/**
 * 标记服务器已读参数
 */
public class QChatServerMarkReadParam {

    private final static String TAG = QChatServerMarkReadParam.class.getSimpleName();
    @NonNull
    private final List<Long> serverIds;

    /**
     *
     * @param serverIds 需要标记已读的服务器 ID 列表
     */
    public QChatServerMarkReadParam(@NonNull List<Long> serverIds) {
        this.serverIds = serverIds;
    }

    @NonNull
    public List<Long> getServerIds() {
        return serverIds;
    }

    public boolean isValid() {
        // Passes only when CollectionUtils.isNotEmpty accepts the list; the individual IDs inside
        // it are not checked.
        if(!CollectionUtils.isNotEmpty(serverIds)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "QChatServerMarkReadParam{" +
                "serverIds=" + serverIds +
                '}';
    }
}
