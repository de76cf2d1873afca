/*
 * Returns the full, unpaged list of channel categories from a query, held in one final field set
 * by the constructor.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

import java.io.Serializable;
import java.util.List;

/**
 * 频道分组查询结果
 */
public class QChatGetChannelCategoriesResult implements Serializable {

    private final List<QChatChannelCategory> categories;

    public QChatGetChannelCategoriesResult(List<QChatChannelCategory> categories) {
        // The list reference is kept as given, so a null argument or later changes to the caller's
        // list show through getCategories.
        this.categories = categories;
    }

    /**
     * 频道分组列表
     * @return List {@link QChatChannelCategory}
     */
    public List<QChatChannelCategory> getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        return "QChatGetChannelCategoriesResult{" +
                "categories=" + categories +
                '}';
    }
}
