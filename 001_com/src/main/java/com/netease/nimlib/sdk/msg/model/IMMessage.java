/*
 * Every message exposes its sender and conversation, type, direction, status, content, attachment
 * with its transfer state, time, and remote and local extension maps. MessageBuilder creates
 * messages, MsgService sends, stores and queries them, and MsgServiceObserve delivers received
 * ones and their status changes.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * One message of a conversation, sent or received. Build one with MessageBuilder.
 */
public interface IMMessage extends Serializable {

    /**
     * The uuid is the key that isTheSame and MsgService.queryMessageListByUuidBlock match on.
     */
    String getUuid();

    long getServerId();

    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    MsgTypeEnum getMsgType();

    MsgDirectionEnum getDirect();

    void setDirect(MsgDirectionEnum direct);

    String getContent();

    void setContent(String content);

    MsgStatusEnum getStatus();

    void setStatus(MsgStatusEnum status);

    MsgAttachment getAttachment();

    void setAttachment(MsgAttachment attachment);

    AttachStatusEnum getAttachStatus();

    void setAttachStatus(AttachStatusEnum attachStatus);

    long getTime();

    /**
     * MessageBuilder.createForwardMessage copies the remote extension along with the content and
     * attachment; it does not copy the local extension.
     */
    Map<String, Object> getRemoteExtension();

    void setRemoteExtension(Map<String, Object> remoteExtension);

    Map<String, Object> getLocalExtension();

    void setLocalExtension(Map<String, Object> localExtension);

    boolean isClientAntiSpam();

    void setClientAntiSpam(boolean clientAntiSpam);

    /**
     * The same message: the same uuid.
     */
    boolean isTheSame(IMMessage message);
}
