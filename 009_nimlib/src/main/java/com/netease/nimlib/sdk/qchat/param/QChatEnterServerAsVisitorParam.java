/*
 * Carries the ids of the servers a visitor wants to enter, kept as a private copy of the caller's
 * list.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客直接加入服务器
 */
public class QChatEnterServerAsVisitorParam {

    private static final String TAG = "QChatEnterServerAsVisitorParam";

    @NonNull
    private final List<Long> serverIds;

    public QChatEnterServerAsVisitorParam(@NonNull List<Long> serverIds) {
        // Copies the argument so later edits to the caller's list do not change this request. A
        // null argument becomes an empty list, so serverIds is never null.
        this.serverIds = serverIds != null ? new ArrayList<>(serverIds) : new ArrayList<>();
    }

    @NonNull
    public List<Long> getServerIds() {
        return serverIds;
    }

    @Override
    public String toString() {
        return "QChatEnterServerAsVisitorParam{" +
                "serverIds=" + serverIds +
                '}';
    }

    public boolean isValid() {
        return !CollectionUtils.isEmpty(serverIds);
    }
}
