/*
 * Carries a list of server ids whose user push settings are requested, and checks each id before
 * use.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.util.CollectionUtils;

import java.util.List;

/**
 * <p>获取服务器用户推送配置参数
 */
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

    /**
     * Returns false when CollectionUtils.isEmpty(serverIdList) is true. Otherwise every element must be non-null and
     * greater than zero, so [3, 0] fails on the second entry.
     */
    public boolean isValid() {
        if (CollectionUtils.isEmpty(serverIdList)) {
            return false;
        }
        for (Long serverId : serverIdList) {
            if (serverId == null || serverId <= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "QChatGetUserServerPushConfigsParam{" +
                "serverIdList=" + serverIdList +
                '}';
    }
}
