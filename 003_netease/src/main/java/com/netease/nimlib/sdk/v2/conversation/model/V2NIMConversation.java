package com.netease.nimlib.sdk.v2.conversation.model;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.util.List;

/**
 * 最近会话，继承<a href="./V2NIMBaseConversation.html">基础会话</a>，多包含了会话分组ID列表和会话最后阅读时间。
 Recent session, inherited from <a href="./V2NIMBaseConversation.html"> Basic Session </a>, contains more conversation group ID list and session last reading time
 */

public interface V2NIMConversation extends V2NIMBaseConversation {

    /**
     * 返回会话ID
     <p>
     Return conversation ID
     */
    @Override
    String getConversationId();

    /**
     * 获取会话类型的方法
     <p>
     How to get the type of session
     */
    @Override
    V2NIMConversationType getType();

    /**
     * 获取会话名称的方法
     <p>
     How to get the session name
     */
    @Override
    String getName();

    /**
     * 获取会话头像的方法
     <p>
     How to get the conversation avatar
     */
    @Override
    String getAvatar();

    /**
     * 获取会话是否被设置为免打扰的方法
     <p>
     Get a method of whether the conversation is set to be undisturbed
     */
    @Override
    boolean isMute();

    /**
     * 获取会话是否被置顶的方法
     <p>
     Get the method of whether the conversation is pinned
     */
    @Override
    boolean isStickTop();

    /**
     * 获取会话分组列表的方法
     <p>
     How to get the session group list
     */
    List<String> getGroupIds();

    /**
     * 获取会话本地扩展字段的方法
     <p>
     Get the method of session local expansion fields
     */
    @Override
    String getLocalExtension();

    /**
     * 获取会话扩展字段的方法
     <p>
     How to get conversation extension fields
     */
    String getServerExtension();

    /**
     * 获取会话最后一条消息的方法
     <p>
     Get a method of the last message of the conversation
     */
    @Override
    V2NIMLastMessage getLastMessage();

    /**
     * 获取会话未读数的方法
     <p>
     How to get the unread number of sessions
     */
    @Override
    int getUnreadCount();

    /**
     * 获取会话排序参考值的方法
     <p>
     Get the method of the reference value of the conversation sort
     */
    @Override
    long getSortOrder();

    /**
     * 获取会话创建时间的方法
     <p>
     Get the method of time when the session is created
     */
    @Override
    long getCreateTime();

    /**
     * 获取会话更新时间的方法
     <p>
     Get the method of session update time
     */
    @Override
    long getUpdateTime();

    /**
     * 获取会话本地最后阅读时间的方法
     <p>
     The method of getting the last reading time of the conversation locally
     */
    long getLastReadTime();
}
