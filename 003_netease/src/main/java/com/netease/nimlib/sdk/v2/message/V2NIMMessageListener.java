package com.netease.nimlib.sdk.v2.message;

import java.util.List;

/**
 * 消息监听器
 */
public interface V2NIMMessageListener {

    /**
     * 监听接收新消息
     * @param messages 消息列表
     */
    void onReceiveMessages(List<V2NIMMessage> messages);


    /**
     * 监听点对点消息已读回执
     * @param receipts 点对点消息已读回执列表
     */
    void onReceiveP2PMessageReadReceipts(List<V2NIMP2PMessageReadReceipt> receipts);


    /**
     * 监听群消息已读回执
     * @param receipts 群消息已读回执列表
     */
    void onReceiveTeamMessageReadReceipts(List<V2NIMTeamMessageReadReceipt> receipts);


    /**
     * 消息撤回通知
     * @param notifications 消息撤回通知列表
     */
    void onMessageRevokeNotifications(List<V2NIMMessageRevokeNotification> notifications);


    /**
     * 消息钉住状态变化的通知
     * @param notification 置顶钉住通知
     */
    void onMessagePinNotification(V2NIMMessagePinNotification notification);


    /**
     * 消息的快捷评论的增删通知
     * @param notification 快捷评论增删通知
     */
    void onMessageQuickCommentNotification(V2NIMMessageQuickCommentNotification notification);


    /**
     * 消息删除通知
     * @param deletedNotifications 消息删除通知列表
     */
    void onMessageDeletedNotifications(List<V2NIMMessageDeletedNotification> deletedNotifications);


    /**
     * 清空历史消息通知
     * @param notifications 清空历史消息通知列表
     */
    void onClearHistoryNotifications(List<V2NIMClearHistoryNotification> notifications);

    /**
     * 监听发送消息
     * 发送消息时，更新消息的发送状态会触发该监听
     * @param message 发送消息状态变化的消息
     */
    void onSendMessage(V2NIMMessage message);


    /**
     * 监听消息修改
     * @param messages 消息列表
     */
    void onReceiveMessagesModified(List<V2NIMMessage> messages);
}
