package com.netease.nimlib.sdk.v2.message;

/**
 * 清空会话消息
 */
public interface V2NIMClearHistoryNotification {

    /**
     * 获取会话ID
     *
     * @return {@link String}会话 ID
     */
    String getConversationId();

    /**
     * 获取清空时间戳
     *
     * @return {@link long}清空时间戳
     */
    long getDeleteTime();

    /**
     * 服务器扩展字段
     *
     * @return {@link String}服务器扩展字段
     */
    String getServerExtension();
}
