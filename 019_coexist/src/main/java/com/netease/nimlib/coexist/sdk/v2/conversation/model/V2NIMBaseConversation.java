package com.netease.nimlib.coexist.sdk.v2.conversation.model;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.io.Serializable;

/**
 * 全局的基础会话接口类
 * 单聊、群聊、超大群统一的会话信息
 */
public interface V2NIMBaseConversation extends Serializable {

    /**
     * 获取会话唯一 ID
     *
     * @return 会话唯一 ID
     */
    String getConversationId();

    /**
     * 获取会话类型
     *
     * @return {@link V2NIMConversationType}
     */
    V2NIMConversationType getType();

    /**
     * 获取会话名称
     *
     * @return 会话名称
     */
    String getName();

    /**
     * 获取会话头像
     *
     * @return 数据类型是 URL
     */
    String getAvatar();

    /**
     * 判断会话是否免打扰
     *
     * @return true 表示免打扰，false 表示不免打扰
     */
    boolean isMute();

    /**
     * 判断会话是否置顶
     *
     * @return true 表示置顶，false 表示不置顶
     */
    boolean isStickTop();

    /**
     * 获取会话的本地扩展字段
     *
     * @return 会话的本地扩展字段
     */
    String getLocalExtension();

    /**
     * 获取会话的最后一条消息
     *
     * @return 会话的最后一条消息，详情参考 {@link V2NIMLastMessage}
     */
    V2NIMLastMessage getLastMessage();

    /**
     * 获取未读消息数量
     *
     * @return 未读消息数量
     */
    int getUnreadCount();

    /**
     * 获取会话排序字段
     *
     * @return 会话排序字段
     */
    long getSortOrder();

    /**
     * 获取会话创建时间戳
     *
     * @return 会话创建时间戳
     */
    long getCreateTime();

    /**
     * 获取会话更新时间戳
     *
     * @return 会话更新时间戳
     */
    long getUpdateTime();
}
