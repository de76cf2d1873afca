/*
 * Returns the channel category created by a create-category call, stored in one final field that
 * only the constructor assigns.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

import java.io.Serializable;

/**
 * 创建频道分组结果
 */
public class QChatCreateChannelCategoryResult implements Serializable{

    private final QChatChannelCategory category;

    /**
     * The category is kept as given, so a null argument leads getCategory to return null.
     */
    public QChatCreateChannelCategoryResult(QChatChannelCategory category) {
        this.category = category;
    }

    /**
     * 返回创建的分组结构体
     * @return {@link QChatChannelCategory}
     */
    public QChatChannelCategory getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return "QChatCreateChannelResult{" +
                "category=" + category +
                '}';
    }
}
