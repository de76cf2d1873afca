/*
 * Wraps the channel category returned after an update as one serializable value; the constructor
 * stores the reference as given, with no null check or copy.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

import java.io.Serializable;

/**
 * 更新频道分组结果
 */
public class QChatUpdateChannelCategoryResult implements Serializable {

    private final QChatChannelCategory category;

    public QChatUpdateChannelCategoryResult(QChatChannelCategory category) {
        this.category = category;
    }

    public QChatChannelCategory getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return "QChatUpdateChannelCategoryResult{" +
                "category=" + category +
                '}';
    }
}
