package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

import java.io.Serializable;
import java.util.List;

/**
 * 频道分组查询结果
 */
public class QChatGetChannelCategoriesByPageResult extends QChatGetByPageResult implements Serializable {

    private final List<QChatChannelCategory> categories;

    /**
     * The list is kept as passed, so callers of getCategories share it with whoever built this
     * result.
     */
    public QChatGetChannelCategoriesByPageResult(boolean hasMore, long nextTimeTag, List<QChatChannelCategory> categories) {
        super(hasMore, nextTimeTag);
        this.categories = categories;
    }

    public List<QChatChannelCategory> getCategories() {
        return categories;
    }

    /**
     * Prints the inherited paging fields before the list.
     */
    @Override
    public String toString() {
        return "QChatGetChannelCategoriesByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", categories=" + categories +
                '}';
    }
}
