package com.netease.nimlib.sdk.v2.chatroom.model;

import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomMessageConfig;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMUserInfoConfig;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import java.io.Serializable;

/**
 * Chatroom message. Most fields are read-only; only subType, text, attachment and serverExtension
 * can be set through this interface. getSubType returns a boxed Integer while setSubType takes an
 * int. getCreateTime is in milliseconds. getNotifyTargetTags is comma-separated and
 * case-insensitive, and only users holding one of those tags receive the message. Routing,
 * antispam, message, user info and location settings are exposed as separate config objects.
 */
public interface V2NIMChatroomMessage extends Serializable {

    /**
     * 获取消息本地唯一 ID
     * @return 消息 ID
     */
    String getMessageClientId();

    /**
     * 获取消息发送方平台客户端类型
     * @return 消息发送方平台客户端类型
     */
    int getSenderClientType();

    /**
     * 获取消息创建时间戳
     * @return 创建时间戳 (单位：毫秒)
     */
    long getCreateTime();

    /**
     * 获取消息发送方 ID
     * @return 消息发送方 ID
     */
    String getSenderId();

    /**
     * 获取消息发送的聊天室 ID
     * @return 聊天室 ID
     */
    String getRoomId();

    /**
     * 获取是否为自己发送的消息
     * @return 是否是自己发的消息
     */
    boolean isSelf();

    /**
     * 获取消息附件上传状态
     * @return 附件上传状态
     * @see V2NIMMessageAttachmentUploadState
     */
    V2NIMMessageAttachmentUploadState getAttachmentUploadState();

    /**
     * 获取消息发送状态
     * @return 消息发送状态
     * @see V2NIMMessageSendingState
     */
    V2NIMMessageSendingState getSendingState();

    /**
     * 获取消息类型
     * @return 消息类型
     */
    V2NIMMessageType getMessageType();

    /**
     * 获取消息子类型
     * @return 消息子类型
     */
    Integer getSubType();

    /**
     * 获取消息文本内容
     * @return 消息文本内容
     */
    String getText();

    /**
     * 获取自定义消息附件
     * @return 消息附件
     */
    V2NIMMessageAttachment getAttachment();

    /**
     * 扩展字段
     * @return 扩展字段
     */
    String getServerExtension();

    /**
     * 获取回调状态字段
     * @return 消息附加信息
     */
    String getCallbackExtension();

    /**
     * 获取消息路由配置
     * @return 消息路由配置
     */
    V2NIMMessageRouteConfig getRouteConfig();

    /**
     * 获取反垃圾审核配置
     * @return 消息反垃圾审核配置
     */
    V2NIMMessageAntispamConfig getAntispamConfig();

    /**
     * 获取通知目标标签
     * @return 通知目标标签，用逗号分隔，大小写不敏感，只有拥有对应标签的用户才能收到该消息
     */
    String getNotifyTargetTags();

    /**
     * 获取消息配置
     * @return 消息配置
     */
    V2NIMChatroomMessageConfig getMessageConfig();

    /**
     * 获取用户信息配置
     * @return 用户信息配置
     */
    V2NIMUserInfoConfig getUserInfoConfig();

    /**
     * 获取位置信息
     * @return 位置信息
     */
    V2NIMLocationInfo getLocationInfo();

    /**
     * 设置子类型
     * @param subType 附件子类型
     */
    void setSubType(int subType);

    /**
     * 设置文本内容
     * @param text 文本内容
     */
    void setText(String text);

    /**
     * 设置自定义消息附件
     * @param attachment 消息附件
     */
    void setAttachment(V2NIMMessageAttachment attachment);

    /**
     * 设置扩展字段
     * @param serverExtension 扩展字段
     */
    void setServerExtension(String serverExtension);
}
