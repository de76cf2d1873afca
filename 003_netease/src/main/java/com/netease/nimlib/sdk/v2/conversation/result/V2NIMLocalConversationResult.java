package com.netease.nimlib.sdk.v2.conversation.result;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;

import java.io.Serializable;
import java.util.List;

/**
 * 查询本地会话的单次回调结果说明。
 */
public interface V2NIMLocalConversationResult extends Serializable {
    /**
     * 返回下次查询的偏移 offset
     *
     * @return 返回下次查询的偏移 offset
     */
    long getOffset();

    /**
     * 是否已经获取完
     */
    boolean isFinished();

    /**
     * 获取数据
     */
    List<V2NIMLocalConversation> getConversationList();
}
