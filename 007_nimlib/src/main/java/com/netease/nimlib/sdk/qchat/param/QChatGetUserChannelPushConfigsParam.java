/*
 * Holds the channel identifiers whose per-user push configuration is requested; the list is kept
 * by reference.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;

import java.util.List;

public class QChatGetUserChannelPushConfigsParam {
    @NonNull
    private final List<QChatChannelIdInfo> channelIdInfos;

    public QChatGetUserChannelPushConfigsParam(@NonNull List<QChatChannelIdInfo> channelIdInfos) {
        this.channelIdInfos = channelIdInfos;
    }

    @NonNull
    public List<QChatChannelIdInfo> getChannelIdInfos() {
        return channelIdInfos;
    }
}
