/*
 * Immutable request that carries only the id of the category to delete.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

/**
 * 删除分组接口请求参数
 */
public class QChatDeleteChannelCategoryParam {
    @NonNull
    private final Long categoryId;

    /**
     * The long is autoboxed, so getCategoryId never returns null.
     */
    public QChatDeleteChannelCategoryParam(long categoryId) {
        this.categoryId = categoryId;
    }

    @NonNull
    public Long getCategoryId() {
        return categoryId;
    }
}
