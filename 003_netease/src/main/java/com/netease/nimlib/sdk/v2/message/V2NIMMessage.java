/*
 * Read and write view of one chat message: its identity, sender and conversation, type and
 * subtype, text, extensions, attachment and config objects, plus status and thread links. It
 * extends V2NIMMessageRefer, so a message can be passed wherever a reference is expected, and the
 * set methods are the only mutators declared here. V2NIMMessageCreator builds instances and fills
 * in the client id, type and create time before a caller sees them.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAIConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRobotConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageStreamConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStatus;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageInner;
import com.netease.nimlib.sdk.v2.topic.V2NIMTopicRefer;

import java.io.Serializable;

/**
 * 消息实体
 */
public interface V2NIMMessage extends V2NIMMessageRefer,V2NIMMessageInner,Serializable {
    /**
     * 消息客户端id
     * @return 消息客户端id
     */
    String getMessageClientId();
    /**
     * These identity getters repeat those in V2NIMMessageRefer; the server id is a string here,
     * while V2NIMMessageReferBuilder parses it to a long.
     */
    String getMessageServerId();
    /**
     * For messages from V2NIMMessageCreator, this is the server-adjusted time read when the
     * message was made.
     */
    long getCreateTime();
    /**
     * A copy from createForwardMessage carries the current account from NimConfig here, not the
     * original sender.
     */
    String getSenderId();
    String getReceiverId();
    String getConversationId();
    V2NIMConversationType getConversationType();
    boolean isSelf();
    boolean isDeleted();

    /**
     * 消息来源
     * @return 消息来源
     */
    int getMessageSource();


    /**
     * 发送端类型
     * @return {@link V2NIMLoginClientType}
     */
    V2NIMLoginClientType getFromClientType();
    /**
     * createForwardMessage reads this to refuse notification, robot, tips and AVCHAT messages.
     */
    V2NIMMessageType getMessageType();
    int getSubType();
    /**
     * The creator sets this only for custom messages with a positive value, and a forward copies
     * it as is.
     */
    void setSubType(int subType);
    String getText();
    void setText(String text);
    V2NIMMessageSendingState getSendingState();
    String getServerExtension();
    void setServerExtension(String serverExtension);

    /**
     * 获取消息回调扩展字段
     * @return {@link String} 回调扩展字段
     */
    String getCallbackExtension();
    String getLocalExtension();
    /**
     * Forwarding copies this and the server extension to the new message.
     */
    void setLocalExtension(String localExtension);
    V2NIMMessagePushConfig getPushConfig();
    V2NIMMessageRobotConfig getRobotConfig();
    V2NIMMessageRouteConfig getRouteConfig();
    V2NIMMessageAttachment getAttachment();
    /**
     * A forwarded message receives the attachment object taken from the deep clone.
     */
    void setAttachment(V2NIMMessageAttachment attachment);


    /**
     * AI消息配置
     * @return AI消息配置
     */
    V2NIMMessageAIConfig getAIConfig();

    /**
     * 设置AI消息配置
     * @param aiConfig AI消息配置
     */
    void setAIConfig(V2NIMMessageAIConfig aiConfig);

    /**
     * 流式消息配置。用户于AI场景下，消息流式回复配置等
     * @return 流式消息配置
     */
    V2NIMMessageStreamConfig getStreamConfig();


    /**
     * 设置流式消息配置
     * @param streamConfig 流式消息配置
     */
    void setStreamConfig(V2NIMMessageStreamConfig streamConfig);

    /**
     * 消息修改时间。消息存在修改时此字段才有效
     * @return 消息修改时间
     */
    long getModifyTime();

    /**
     * 消息修改账号。消息存在修改时才有效
     * @return modifyAccountId
     */
    String getModifyAccountId();

    /**
     * 获取消息配置
     * @return 消息配置
     */
    V2NIMMessageConfig getMessageConfig();

    /**
     * 获取反垃圾配置信息
     * @return 反垃圾配置信息
     */
    V2NIMMessageAntispamConfig getAntispamConfig();

    /**
     * 获取当前消息所在的话题根消息
     * @return 当前消息所在的话题根消息
     */
    V2NIMMessageRefer getThreadRoot();

    /**
     * 获取当前消息所指向的回复消息
     * @return 当前消息所指向的回复消息
     */
    V2NIMMessageRefer getThreadReply();

    /**
     * 端状态和发送对象状态，如已读未读状态
     * @return 状态信息{@link V2NIMMessageStatus}
     */
    V2NIMMessageStatus getMessageStatus();

    /**
     * 获取附件上传、下载状态
     * @return 附件上传、下载状态{@link V2NIMMessageAttachmentUploadState}
     */
    V2NIMMessageAttachmentUploadState getAttachmentUploadState();

    /**
     * 获取消息话题,消息隶属的话题信息
     * @return 消息隶属的话题信息
     */
    V2NIMTopicRefer getTopicRefer();
}
