package com.netease.nimlib.coexist.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.V2NIMMessageQuickCommentNotification;

import com.netease.nimlib.sdk.v2.message.V2NIMP2PMessageReadReceipt;

import com.netease.nimlib.sdk.v2.message.V2NIMClearHistoryNotification;

import java.util.List;

/**
 * Most callbacks deliver a list per event, and onReceiveMessagesModified also receives a list. PIN
 * and quick-comment notifications arrive one at a time, and onSendMessage reports a single
 * message. The interface declares no defaults, so implementations must provide every method.
 */
public interface V2NIMMessageListener {




    /**
     * 当收到消息时被调用
     *
     * @param messages 消息列表
     */
    void onReceiveMessages(List<V2NIMMessage> messages);

    /**
     * 当收到点对点消息已读回执时被调用
     *
     * @param messageReceipts 消息回执列表
     */
    void onReceiveP2PMessageReadReceipts(List<V2NIMP2PMessageReadReceipt> messageReceipts);

    /**
     * 当收到群组消息已读回执时被调用
     *
     * @param messageReceipts 消息回执列表
     */
    void onReceiveTeamMessageReadReceipts(List<V2NIMTeamMessageReadReceipt> messageReceipts);

    /**
     * 当收到消息撤回通知时被调用
     *
     * @param revokeNotifications 消息撤回通知列表
     */
    void onMessageRevokeNotifications(List<V2NIMMessageRevokeNotification> revokeNotifications);

    /**
     * 当收到消息PIN操作通知时被调用
     *
     * @param pinNotification 消息PIN通知
     */
    void onMessagePinNotification(V2NIMMessagePinNotification pinNotification);

    /**
     * 当收到消息快捷评论通知时被调用
     *
     * @param quickCommentNotification 消息快捷评论通知
     */
    void onMessageQuickCommentNotification(V2NIMMessageQuickCommentNotification quickCommentNotification);

    /**
     * 当收到消息删除通知时被调用
     *
     * @param deletedNotifications 消息删除列表
     */
    void onMessageDeletedNotifications(List<V2NIMMessageDeletedNotification> deletedNotifications);

    /**
     * 当收到删除会话历史消息通知时被调用
     *
     * @param clearHistoryNotifications 回话通知列表
     */
    void onClearHistoryNotifications(List<V2NIMClearHistoryNotification> clearHistoryNotifications);

    /**
     * 当消息发送时被调用
     *
     * @param message 消息
     */
    void onSendMessage(V2NIMMessage message);

    /**
     * 当消息修改通知时被调用
     *
     * @param message 消息
     */
    void onReceiveMessagesModified(List<V2NIMMessage> message);
}
