package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

import java.util.List;

/**
 * getMessages may return null, so check it before iterating, and use hasMore to decide whether to
 * fetch again.
 */
public interface V2NIMMessageListResult {
    /**
     * 获取消息列表。有可能会返回空值。
     *
     * @return 消息列表
     */
    List<V2NIMMessage> getMessages();

    /**
     * 主动拉取消息列表时的锚点消息
     *
     * @return V2NIMMessage
     */
    V2NIMMessage getAnchorMessage();

    /**
     * 是否还有更多消息。
     *
     * @return 如果返回true表示后面还有消息
     */
    boolean hasMore();
}
