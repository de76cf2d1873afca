package com.netease.nimlib.sdk.v2.conversation.model;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.io.Serializable;

/**
 * 会话基础信息，包括：会话ID、会话类型、会话名称、会话头像、会话扩展字段、会话最后一条消息、未读数、置顶等
 Basic information of conversation, including conversation ID, conversation type, conversation name, conversation avatar, conversation extension field, last message of conversation, unread count, pinning, etc
 */

public interface V2NIMBaseConversation extends Serializable {
    /**
     * 返回会话ID
     <p>
     Return conversation ID
     */
    String getConversationId();

    /**
     * 获取会话类型的方法
     <p>
     How to get the type of session
     */
    V2NIMConversationType getType();

    /**
     * 获取会话名称的方法
     <p>
     How to get the session name
     */
    String getName();

    /**
     * 获取会话头像的方法
     <p>
     How to get the conversation avatar
     */
    String getAvatar();

    /**
     * 获取会话是否被设置为免打扰的方法
     <p>
     Get a method of whether the conversation is set to be undisturbed
     */
    boolean isMute();

    /**
     * 获取会话是否被置顶的方法
     <p>
     Get the method of whether the conversation is pinned
     */
    boolean isStickTop();

    /**
     * 获取会话本地扩展字段的方法
     <p>
     Get the method of session local expansion fields
     */
    String getLocalExtension();

    /**
     * 获取会话最后一条消息的方法
     <p>
     Get a method of the last message of the conversation
     */
    V2NIMLastMessage getLastMessage();

    /**
     * 获取会话未读数的方法
     <p>
     How to get the unread number of sessions
     */
    int getUnreadCount();

    /**
     * 获取会话排序参考值的方法
     <p>
     Get the method of the reference value of the conversation sort
     */
    long getSortOrder();

    /**
     * 获取会话创建时间的方法
     <p>
     Get the method of time when the session is created
     */
    long getCreateTime();

    /**
     * 获取会话更新时间的方法
     <p>
     Get the method of session update time
     */
    long getUpdateTime();
}
