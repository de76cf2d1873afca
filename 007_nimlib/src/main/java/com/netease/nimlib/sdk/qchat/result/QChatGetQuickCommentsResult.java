/*
 * Maps a Long key to the quick-comment detail for a message, for a batch query. The final field
 * keeps the caller's map reference, so null or later edits come through.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessageQuickCommentDetail;

import java.io.Serializable;
import java.util.Map;

/**
 * 批量获取消息的快捷评论状态
 */
public class QChatGetQuickCommentsResult implements Serializable {

    /**
     * key  对应的查询条件
     * <br>
     * value  快捷评论详情
     */
    private final Map<Long, QChatMessageQuickCommentDetail> messageQuickCommentDetailMap;

    public QChatGetQuickCommentsResult(Map<Long, QChatMessageQuickCommentDetail> messageQuickCommentDetailMap) {
        // Stored without copying, so entries that the producer adds after construction also appear
        // here. A Long key that is not present yields null from get.
        this.messageQuickCommentDetailMap = messageQuickCommentDetailMap;
    }

    /**
     * 获得快捷评论详情
     *
     * @return 快捷评论详情
     */
    public Map<Long, QChatMessageQuickCommentDetail> getMessageQuickCommentDetailMap() {
        return messageQuickCommentDetailMap;
    }

    @Override
    public String toString() {
        return "QChatGetQuickCommentsResult{" +
                "messageQuickCommentDetailMap=" + messageQuickCommentDetailMap +
                '}';
    }
}
