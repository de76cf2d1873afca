package com.netease.nimlib.coexist.sdk.v2.chatroom.model;

import com.netease.nimlib.coexist.sdk.v2.chatroom.config.V2NIMChatroomMessageConfig;
import com.netease.nimlib.coexist.sdk.v2.chatroom.config.V2NIMUserInfoConfig;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.coexist.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.coexist.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageType;

import java.io.Serializable;

/**
 * Chatroom message as exposed to callers. Only sub type, text, attachment and server extension
 * have setters; every other field is read-only through this interface. getSubType returns a boxed
 * Integer, so it can be null, while setSubType takes a primitive int, so a sub type can never be
 * set back to null through this interface. The interface extends Serializable, so every
 * implementation's non-transient fields, including the attachment and config objects it holds,
 * must themselves be serializable.
 */
public interface V2NIMChatroomMessage extends Serializable {

    /**
     * 获取消息的客户端ID
     *
     * @return 消息的客户端ID
     */
    String getMessageClientId();

    /**
     * 获取发送方平台
     *
     * @return 发送方客户端类型
     */
    int getSenderClientType();

    /**
     * 获取创建此消息的时间戳
     *
     * @return 消息的创建时间
     */
    long getCreateTime();

    /**
     * 获取发送方ID
     *
     * @return 发送方ID
     */
    String getSenderId();

    /**
     * 获取聊天室ID
     *
     * @return 聊天室ID
     */
    String getRoomId();

    /**
     * 判断此消息是否由本人发送
     */
    boolean isSelf();

    /**
     * 获取消息的附件上传状态，请参考 {@link V2NIMMessageAttachmentUploadState}
     *
     * @return 消息的附件上传状态
     */
    V2NIMMessageAttachmentUploadState getAttachmentUploadState();

    /**
     * 获取发送状态 更多的消息发送状态，请参考 {@link V2NIMMessageSendingState}
     *
     * @return 发送状态
     */
    V2NIMMessageSendingState getSendingState();

    /**
     * 获取消息类型 {@link V2NIMMessageType}
     *
     * @return 消息类型
     */
    V2NIMMessageType getMessageType();

    /**
     * 获取消息的子类型
     *
     * @return 消息的子类型
     */
    Integer getSubType();

    /**
     * 获取消息文本内容
     *
     * @return 消息文本内容
     */
    String getText();

    /**
     * 获取消息附件
     *
     * @return 消息附件
     */
    V2NIMMessageAttachment getAttachment();

    /**
     * 获取消息的服务端扩展
     *
     * @return 消息的服务端扩展
     */
    String getServerExtension();

    /**
     * 获取消息的回调扩展
     *
     * @return 消息的回调扩展
     */
    String getCallbackExtension();

    /**
     * 获取消息路由配置
     *
     * @return 消息路由配置
     */
    V2NIMMessageRouteConfig getRouteConfig();

    /**
     * 获取反垃圾配置
     *
     * @return 反垃圾配置
     */
    V2NIMMessageAntispamConfig getAntispamConfig();

    /**
     * 获取订阅通知的targetTags
     *
     * @return 订阅通知的targetTags
     */
    String getNotifyTargetTags();

    /**
     * 获取消息的发送配置
     *
     * @return 消息的发送配置
     */
    V2NIMChatroomMessageConfig getMessageConfig();

    /**
     * 获取用户资料配置
     *
     * @return 用户资料配置
     */
    V2NIMUserInfoConfig getUserInfoConfig();

    /**
     * 获取位置信息
     *
     * @return 位置信息
     */
    V2NIMLocationInfo getLocationInfo();

    /**
     * 设置消息的子类型
     *
     * @param subType 消息的子类型
     */
    void setSubType(int subType);

    /**
     * 设置消息文本内容
     *
     * @param text 消息文本内容
     */
    void setText(String text);

    /**
     * 设置消息附件
     *
     * @param attachment 消息附件
     */
    void setAttachment(V2NIMMessageAttachment attachment);

    /**
     * 设置消息的服务端扩展
     *
     * @param serverExtension 消息的服务端扩展
     */
    void setServerExtension(String serverExtension);

}
