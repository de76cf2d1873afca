package com.netease.nimlib.coexist.sdk.v2.conversation.model;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.util.List;

/**
 * 服务端会话对象。包括服务端扩展字段、创建时间、编辑时间等
 */
public interface V2NIMConversation extends V2NIMBaseConversation {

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
     * @return 会话头像 URL
     */
    @Override
    String getAvatar();

    /**
     * 判断会话是否免打扰
     *
     * @return true 表示免打扰，false 表示不免打扰
     */
    @Override
    boolean isMute();

    /**
     * 判断会话是否置顶
     *
     * @return true 表示置顶，false 表示不置顶
     */
    @Override
    boolean isStickTop();

    /**
     * 获取会话分组 ID 列表
     *
     * @return 会话分组 ID 列表
     */
    List<String> getGroupIds();

    /**
     * 获取会话的本地扩展字段
     *
     * @return 会话的本地扩展字段
     */
    @Override
    String getLocalExtension();

    /**
     * 获取会话的服务端扩展字段
     *
     * @return 会话的服务端扩展字段
     */
    String getServerExtension();

    /**
     * 获取会话的最后一条消息，详情参考 {@link V2NIMLastMessage}
     *
     * @return 会话的最后一条消息
     */
    @Override
    V2NIMLastMessage getLastMessage();

    /**
     * 获取未读消息数量
     *
     * @return 未读消息数量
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

    /**
     * 获取会话最后一次已读消息时间
     *
     * @return 会话最后一次已读消息时间
     */
    long getLastReadTime();
}
