package com.netease.nimlib.coexist.sdk.v2.conversation.result;

import com.netease.nimlib.coexist.sdk.v2.conversation.model.V2NIMConversation;

import java.io.Serializable;
import java.util.List;

/**
 * 会话查询返回结果
 */
public interface V2NIMConversationResult extends Serializable{

    /**
     * 获取会话偏移量。
     *
     * @return 会话的偏移量。
     */
    long getOffset();

    /**
     * 判断查询是否已经结束。
     *
     * @return 如果查询已经结束，返回true；否则返回false。
     */
    boolean isFinished();

    /**
     * 获取会话列表。
     *
     * @return 包含所有会话的列表。
     */
    List<V2NIMConversation> getConversationList();
}
