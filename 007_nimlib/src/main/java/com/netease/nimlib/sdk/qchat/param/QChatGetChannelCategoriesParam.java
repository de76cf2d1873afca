package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 批量获取频道分组信息
 */
public class QChatGetChannelCategoriesParam {

    @NonNull
    private final List<Long> categoryIds;

    public QChatGetChannelCategoriesParam(@NonNull List<Long> categoryIds) {
        // The list is kept by reference, not copied; later changes to the caller's list show
        // through the getter. There is no runtime null check.
        this.categoryIds = categoryIds;
    }

    @NonNull
    public List<Long> getCategoryIds() {
        return categoryIds;
    }
}
