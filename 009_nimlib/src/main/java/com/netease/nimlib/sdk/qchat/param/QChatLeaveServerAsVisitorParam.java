/*
 * Carries the ids of the servers a visitor is leaving, kept as a private copy of the caller's list
 * in the same way as the enter request.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客主动离开服务器
 */
public class QChatLeaveServerAsVisitorParam {
    private static final String TAG = "QChatLeaveServerAsVisitorParam";

    @NonNull
    private final List<Long> serverIds;

    public QChatLeaveServerAsVisitorParam(@NonNull List<Long> serverIds) {
        // Copying keeps the request stable if the caller edits its list afterwards. A null
        // argument yields an empty list, so serverIds is never null.
        this.serverIds = serverIds != null ? new ArrayList<>(serverIds) : new ArrayList<>();
    }

    @NonNull
    public List<Long> getServerIds() {
        return serverIds;
    }

    @Override
    public String toString() {
        return "QChatLeaveServerAsVisitorParam{" +
                "serverIds=" + serverIds +
                '}';
    }

    public boolean isValid() {
        return !CollectionUtils.isEmpty(serverIds);
    }
}
