package com.netease.nimlib.coexist.sdk.v2.conversation.model;

import com.netease.nimlib.coexist.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.coexist.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageRevokeType;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageType;

import java.io.Serializable;

/**
 * 会话最后一条消息对象
 */
public interface V2NIMLastMessage extends Serializable {

    /**
     * 获取最后一条消息的消息状态
     *
     * @return {@link V2NIMLastMessageState}
     */
    V2NIMLastMessageState getLastMessageState();

    /**
     * 获取当前消息的消息索引
     *
     * @return 消息索引
     */
    V2NIMMessageRefer getMessageRefer();

    /**
     * 获取消息类型
     *
     * @return {@link V2NIMMessageType}
     */
    V2NIMMessageType getMessageType();

    /**
     * 获取消息子类型
     *
     * @return 消息子类型
     */
    int getSubType();

    /**
     * 获取消息发送状态
     *
     * @return {@link V2NIMMessageSendingState}
     */
    V2NIMMessageSendingState getSendingState();

    /**
     * 获取文本
     *
     * @return 文本
     */
    String getText();

    /**
     * 获取消息附件
     *
     * @return 消息附件
     */
    V2NIMMessageAttachment getAttachment();

    /**
     * 获取撤回操作发起者
     *
     * @return 会话消息撤回的操作人账号
     */
    String getRevokeAccountId();

    /**
     * 获取消息撤回类型
     *
     * @return {@link V2NIMMessageRevokeType}
     */
    V2NIMMessageRevokeType getRevokeType();

    /**
     * 获取该条消息的服务器扩展
     *
     * @return 服务器扩展
     */
    String getServerExtension();

    /**
     * 获取回调扩展字段
     *
     * @return 回调扩展字段
     */
    String getCallbackExtension();

    /**
     * 返回消息发送者名称
     *
     * @return 消息发送者名称
     */
    String getSenderName();
}
