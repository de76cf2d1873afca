package com.netease.nimlib.sdk.v2.message;

/**
 * 消息已读回执
 */
public interface V2NIMP2PMessageReadReceipt {
    /**
     * 获取会话ID
     *
     * @return 会话ID
     */
    String getConversationId();

    /**
     * 回执时间戳
     *
     * @return 回执时间戳
     */
    long getTimestamp();
}
