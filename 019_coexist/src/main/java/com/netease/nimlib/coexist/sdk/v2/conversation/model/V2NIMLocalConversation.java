package com.netease.nimlib.coexist.sdk.v2.conversation.model;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

/**
 * 本地会话对象类
 * 单聊、群聊、超大群统一的会话对象
 */
public interface V2NIMLocalConversation extends V2NIMBaseConversation {


    /**
     * 获取会话唯一 ID
     *
     * @return 会话唯一 ID
     */
    @Override
    String getConversationId();

    /**
     * 获取会话类型
     *
     * @return {@link V2NIMConversationType}
     */
    @Override
    V2NIMConversationType getType();

    /**
     * 获取会话名称
     *
     * @return 会话名称
     */
    @Override
    String getName();

    /**
     * 获取会话头像 URL
     *
     * @return 获取会话头像 URL
     */
    @Override
    String getAvatar();

    /**
     * 判断是否免打扰
     *
     * @return 是否免打扰
     */
    @Override
    boolean isMute();

    /**
     * 判断是否置顶
     *
     * @return 是否置顶
     */
    @Override
    boolean isStickTop();

    /**
     * 获取本地会话扩展字段
     *
     * @return 本地会话扩展字段
     */
    @Override
    String getLocalExtension();

    /**
     * 获取最后一条消息对象
     *
     * @return 最后一条消息对象 {@link V2NIMLastMessage}
     */
    @Override
    V2NIMLastMessage getLastMessage();

    /**
     * 获取会话未读数量
     *
     * @return 未读数
     */
    @Override
    int getUnreadCount();

    /**
     * 获取会话排序字段
     *
     * @return 会话排序字段
     */
    @Override
    long getSortOrder();

    /**
     * 获取会话创建时间戳
     *
     * @return 会话创建时间戳
     */
    @Override
    long getCreateTime();

    /**
     * 获取会话更新时间戳
     *
     * @return 会话更新时间戳
     */
    @Override
    long getUpdateTime();
}
