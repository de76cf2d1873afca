/*
 * Declares a shared read-and-write view over the fields of a message, so code can handle different
 * message models through one type. Most members are getters for identity, routing, content, push
 * and unread settings. A few setters let callers write back the time, server id, send status,
 * status error code, callback extension, anti-spam result and timing statistics. The interface
 * extends Serializable, so implementations must be serializable too.
 */
package com.netease.nimlib.v2.impl.message;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.session.TimeConsumingStatistics;

import java.io.Serializable;

/**
 * <p>
 * 消息接口，整合不同消息模型的字段
 */
public interface MessageInfo extends Serializable {

    /**
     * 是否是session表更新
     */
    boolean isSessionUpdate();

    /**
     * 发送方账号
     */
    String getSenderId();

    /**
     * 接收方账号
     */
    String getReceiverId();

    /**
     * 消息会话类型
     */
    SessionTypeEnum getConversationTypeV1();

    /**
     * Numeric message id, kept apart from the String client id and the server ids declared below.
     */
    long getMessageId();

    /**
     * Last update time of quick comments as a long; MessageState keeps a field with the same name.
     */
    long getQuickCommentUpdateTime();

    /**
     * 会话id
     */
    String getSessionId();

    /**
     * 消息的唯一标识
     */
    MessageKey getMessageKey();

    /**
     * 消息类型
     */
    MsgTypeEnum getMessageTypeV1();

    /**
     * 消息客户端ID
     */
    String getMessageClientId();

    /**
     * 服务器产生的消息id
     */
    long getServerIdV1();

    /**
     * 服务器产生的消息id，String类型
     */
    String getServerIdString();

    /**
     * 消息创建时间
     */
    long getCreateTime();

    /**
     * 设置消息时间
     */
    void setTime(long time);

    /**
     * 设置服务端ID
     */
    void setServerId(long id);

    /**
     * 消息方向
     */
    MsgDirectionEnum getDirect();

    /**
     * 获取消息附件文本
     */
    String getAttachmentText();

    /**
     * 获取消息文本
     */
    String getText();

    /**
     * 推送是否带昵称
     */
    boolean isPushNickEnable();

    /**
     * Receives the anti-spam result as a raw string; this interface does not fix its format.
     */
    void setYidunAntiSpamRes(String res);

    /**
     * 消息发送状态
     */
    MsgStatusEnum getStatus();

    /**
     * 设置消息发送状态位
     */
    void setStatus(MsgStatusEnum statusEnum);

    /**
     * Builds the push text from the given title, so the result can differ for each title passed
     * in.
     */
    String getPushContent(String pushTitle);

    /**
     * 是否强制推送
     */
    boolean isForcePush();

    /**
     * 是否需要消息回执
     */
    boolean needMsgAck();

    /**
     * Getter and setter pair for the TimeConsumingStatistics object attached to this message.
     */
    TimeConsumingStatistics getTimeConsumingStatistics();

    void setTimeConsumingStatistics(TimeConsumingStatistics timeConsumingStatistics);

    /**
     * 设置消息状态错误码
     */
    void setErrorCodeOfMessageStatus(int code);

    /**
     * Push on or off, a flag separate from isForcePush and isPushNickEnable.
     */
    boolean isPushEnabled();

    /**
     * 回调扩展
     */
    String getCallbackExtension();

    /**
     * Write side of getCallbackExtension.
     */
    void setCallbackExtension(String callbackExtension);

    /**
     * 获取环境变量
     */
    String getEnv();

    /**
     * 是否计入未读
     */
    boolean isEnableUnreadCount();

    /**
     * 本地扩展
     */
    String getLocalExtensionStr();
}
