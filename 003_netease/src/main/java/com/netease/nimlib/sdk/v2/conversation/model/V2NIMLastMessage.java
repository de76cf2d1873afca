package com.netease.nimlib.sdk.v2.conversation.model;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import java.io.Serializable;

/**
 * 最后一条消息，包含消息引用、消息类型、子类型、发送状态、消息附件、消息文本等信息
 The last message, including message reference, message type, subtype, sending status, message attachment, message text, etc
 */

public interface V2NIMLastMessage extends Serializable {
    /**
     * 获取最后一条消息状态的方法
     The method of the last message status
      */
    V2NIMLastMessageState getLastMessageState();

    /**
     * 获取消息引用的方法
     How to get a message reference
      */
    V2NIMMessageRefer getMessageRefer();

    /**
     * 获取消息类型的方法
     How to get the message type
      */
    V2NIMMessageType getMessageType();

    /**
     * 获取消息子类型的方法
     How to get the message subtype
      */
    int getSubType();

    /**
     * 获取消息发送状态的方法
     The method of obtaining the message sending status
      */
    V2NIMMessageSendingState getSendingState();

    /**
     * 获取消息文本的方法
     How to get the message text
      */
    String getText();

    /**
     * 获取消息附件的方法
     How to get message attachments
      */
    V2NIMMessageAttachment getAttachment();

    /**
     * 获取消息的撤回人的accountId的方法
     The method of obtaining the accountId of the account that revoked the message
      */
    String getRevokeAccountId();

    /**
     * 获取消息的撤回类型的方法
     The method of obtaining the retraction type of the message
      */
    V2NIMMessageRevokeType getRevokeType();

    /**
     * 获取消息扩展字段的方法
     How to get the extension field of the message
      */
    String getServerExtension();

    /**
     * 获取消息回调扩展字段的方法
     The method of obtaining the callback extension field of the message
      */
    String getCallbackExtension();

    /**
     * 获取消息的发送人昵称的方法
     The method of obtaining the nickname of the message sender
      */
    String getSenderName();
}
