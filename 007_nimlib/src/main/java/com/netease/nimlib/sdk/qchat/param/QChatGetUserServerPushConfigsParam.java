/*
 * Holds the list of server IDs whose user push configuration is requested. The list is fixed once
 * at construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.List;

public class QChatGetUserServerPushConfigsParam {
    @NonNull
    private final List<Long> serverIdList;

    public QChatGetUserServerPushConfigsParam(@NonNull List<Long> serverIdList) {
        this.serverIdList = serverIdList;
    }

    @NonNull
    public List<Long> getServerIdList() {
        return serverIdList;
    }
}
