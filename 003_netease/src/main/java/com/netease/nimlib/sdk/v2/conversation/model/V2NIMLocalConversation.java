package com.netease.nimlib.sdk.v2.conversation.model;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

/**
 * 本地会话，包含会话ID、类型、名称、头像、本地扩展字段、本地最后一条消息、未读数等
 Local session, including session ID, type, name, avatar, local extension field, last local message, unread number, etc
 */

public interface V2NIMLocalConversation extends V2NIMBaseConversation {

    /**
     * 返回会话ID
     Return conversation ID
      */
    @Override
    String getConversationId();

    /**
     * 获取会话类型的方法
     How to get the type of session
      */
    @Override
    V2NIMConversationType getType();

    /**
     * 获取会话名称的方法
     How to get the session name
      */
    @Override
    String getName();

    /**
     * 获取会话头像的方法
     How to get the conversation avatar
      */
    @Override
    String getAvatar();

    /**
     * 获取会话是否被设置为免打扰的方法
     Get a method of whether the conversation is set to be undisturbed
      */
    @Override
    boolean isMute();

    /**
     * 获取会话是否被置顶的方法
     Get the method of whether the conversation is pinned
      */
    @Override
    boolean isStickTop();

    /**
     * 获取会话本地扩展字段的方法
     Get the method of session local expansion fields
      */
    @Override
    String getLocalExtension();

    /**
     * 获取会话最后一条消息的方法
     Get a method of the last message of the conversation
      */
    @Override
    V2NIMLastMessage getLastMessage();

    /**
     * 获取会话未读数的方法
     How to get the unread number of sessions
      */
    @Override
    int getUnreadCount();

    /**
     * 获取会话排序参考值的方法
     Get the method of the reference value of the conversation sort
      */
    @Override
    long getSortOrder();

    /**
     * 获取会话创建时间的方法
     Get the method of time when the session is created
      */
    @Override
    long getCreateTime();

    /**
     * 获取会话更新时间的方法
     Get the method of session update time
      */
    @Override
    long getUpdateTime();
}
