/*
 * Declares the serializable contract for a message as the rest of the library sees it. It exposes
 * identifiers in several forms (numeric message id, client id, a MessageKey, and the server id as
 * both a long and a string), plus sender, receiver, session id and a SessionTypeEnum conversation
 * type. It also exposes text and attachment text, push and unread-count flags, and delivery
 * status. Its setters write back the time, server id, status, callback extension, a status error
 * code and an anti-spam result string.
 */
package com.netease.nimlib.v2.message.core;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.session.TimeConsumingStatistics;

import java.io.Serializable;

/**
 * Extending Serializable means every implementation's non-transient fields must also be
 * serializable for an instance to be written out.
 */
public interface Message extends Serializable {
    long getMessageId();

    String getText();

    void setTime(long j);

    boolean isPushEnabled();

    String getPushContent(String str);

    TimeConsumingStatistics getTimeConsumingStatistics();

    void setTimeConsumingStatistics(TimeConsumingStatistics statistics);

    String getReceiverId();

    String getSenderId();

    long getQuickCommentUpdateTime();

    String getAttachmentText();

    boolean isPushNickEnable();

    String getEnv();

    MessageKey getMessageKey();

    MsgTypeEnum getMessageTypeV1();

    boolean isEnableUnreadCount();

    MsgDirectionEnum getDirect();

    long getCreateTime();

    String getLocalExtensionStr();

    MsgStatusEnum getStatus();

    String getSessionId();

    SessionTypeEnum getConversationTypeV1();

    boolean needMsgAck();

    boolean isForcePush();

    String getMessageClientId();

    long getServerIdV1();

    String getServerIdString();

    void setServerId(long j);

    void setStatus(MsgStatusEnum msgStatusEnum);

    void setCallbackExtension(String str);

    void setYidunAntiSpamRes(String str);

    String getCallbackExtension();

    void setErrorCodeOfMessageStatus(int errorCodeOfMessageStatus);
}
