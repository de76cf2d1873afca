/*
 * Holds the channel category identifiers whose push configuration for the current user is
 * requested. The list is stored as given.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryIdInfo;

import java.util.List;

public class QChatGetUserChannelCategoryPushConfigsParam {
    @NonNull
    private final List<QChatChannelCategoryIdInfo> channelCategoryIdInfos;

    /**
     * Nothing is checked or copied here, so the caller's list object itself becomes the
     * parameter's content.
     */
    public QChatGetUserChannelCategoryPushConfigsParam(
            @NonNull List<QChatChannelCategoryIdInfo> channelCategoryIdInfos) {
        this.channelCategoryIdInfos = channelCategoryIdInfos;
    }

    @NonNull
    public List<QChatChannelCategoryIdInfo> getChannelCategoryIdInfos() {
        return channelCategoryIdInfos;
    }
}
