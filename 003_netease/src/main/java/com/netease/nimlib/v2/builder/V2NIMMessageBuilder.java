/*
 * Gathers the fields of an instant message through chained setters and turns them into a
 * MessageImpl in build(). Most values are copied as given. build() also derives older-style
 * fields: the session id and a sender nickname from the conversation id and type, the direction
 * from the logged-in account, an attachment transfer status from the upload state, and a send
 * status from the sending state or the error code. Setters may be called in any order, since
 * nothing is derived until build() runs.
 */
package com.netease.nimlib.v2.builder;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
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
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.SessionManager;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.MessageStatusImpl;

/**
 * 消息构建器
 */
public class V2NIMMessageBuilder {

    /**
     * Starts at -1, so a message built without messageId(long) carries -1 as its id.
     */
    private long messageId = -1;

    private String messageClientId;

    /**
     * Held as a long; messageServerId(String) parses the string form before storing it.
     */
    private long messageServerId;

    private long createTime;

    private String senderId;

    private V2NIMConversationType conversationType;

    private String receiverId;

    private V2NIMMessageType messageType;

    private int subType;

    private String text;

    private V2NIMMessageAttachment attachment;

    private String serverExtension;

    private String localExtension;

    private String callbackExtension;

    private V2NIMMessageConfig messageConfig;

    private V2NIMMessagePushConfig pushConfig;

    private V2NIMMessageRouteConfig routeConfig;

    private V2NIMMessageAntispamConfig antispamConfig;

    private V2NIMMessageRobotConfig robotConfig;

    private V2NIMMessageRefer threadRoot;

    private V2NIMMessageRefer threadReply;

    /**
     * Created only by messageStatus(int, boolean) and null otherwise, in which case build() has no
     * error code to check.
     */
    private MessageStatusImpl messageStatus;

    private String conversationId;

    /**
     * Not copied onto the message; build() only compares it with the value the finished message
     * reports and logs the result.
     */
    private boolean isSelf;

    private V2NIMMessageAttachmentUploadState attachmentUploadState;

    private V2NIMMessageSendingState sendingState;

    private V2NIMMessageAIConfig aiConfig;

    private V2NIMMessageStreamConfig streamConfig;

    private long modifyTime;

    private String modifyAccountId;

    /**
     * Defaults to 0 when messageSource(int) is never called.
     */
    private int messageSource = 0;

    private int fromClientType;

    /**
     * Boxed so that null can mean never set: build() calls setAiErrorCode only after
     * aiErrorCode(int) has given it a value.
     */
    private Integer aiErrorCode;

    private long quickCommentUpdateTime;

    private V2NIMMessageBuilder() {
    }

    public static V2NIMMessageBuilder builder() {
        return new V2NIMMessageBuilder();
    }

    public V2NIMMessageBuilder messageId(long messageId) {
        this.messageId = messageId;
        return this;
    }

    public V2NIMMessageBuilder messageClientId(String messageClientId) {
        this.messageClientId = messageClientId;
        return this;
    }

    /**
     * The string id is converted with StringUtils.parseLong, passing 0 as the default argument.
     */
    public V2NIMMessageBuilder messageServerId(String messageServerId){
        this.messageServerId = StringUtils.parseLong(messageServerId, (long) 0);
        return this;
    }

    public V2NIMMessageBuilder createTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public V2NIMMessageBuilder senderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    public V2NIMMessageBuilder conversationType(V2NIMConversationType conversationType) {
        this.conversationType = conversationType;
        return this;
    }

    /**
     * Stored as given; build() takes the session id from conversationId, not from this receiver
     * id.
     */
    public V2NIMMessageBuilder receiverId(String receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    public V2NIMMessageBuilder messageType(V2NIMMessageType messageType) {
        this.messageType = messageType;
        return this;
    }

    public V2NIMMessageBuilder subType(int subType) {
        this.subType = subType;
        return this;
    }

    public V2NIMMessageBuilder text(String text) {
        this.text = text;
        return this;
    }

    public V2NIMMessageBuilder attachment(V2NIMMessageAttachment attachment) {
        this.attachment = attachment;
        return this;
    }

    public V2NIMMessageBuilder serverExtension(String serverExtension) {
        this.serverExtension = serverExtension;
        return this;
    }

    public V2NIMMessageBuilder localExtension(String localExtension) {
        this.localExtension = localExtension;
        return this;
    }

    public V2NIMMessageBuilder callbackExtension(String callbackExtension) {
        this.callbackExtension = callbackExtension;
        return this;
    }

    public V2NIMMessageBuilder messageConfig(V2NIMMessageConfig messageConfig) {
        this.messageConfig = messageConfig;
        return this;
    }

    public V2NIMMessageBuilder pushConfig(V2NIMMessagePushConfig pushConfig) {
        this.pushConfig = pushConfig;
        return this;
    }

    public V2NIMMessageBuilder routeConfig(V2NIMMessageRouteConfig routeConfig) {
        this.routeConfig = routeConfig;
        return this;
    }

    public V2NIMMessageBuilder antispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
        return this;
    }

    public V2NIMMessageBuilder robotConfig(V2NIMMessageRobotConfig robotConfig) {
        this.robotConfig = robotConfig;
        return this;
    }

    public V2NIMMessageBuilder threadRoot(V2NIMMessageRefer threadRoot) {
        this.threadRoot = threadRoot;
        return this;
    }

    public V2NIMMessageBuilder threadReply(V2NIMMessageRefer threadReply) {
        this.threadReply = threadReply;
        return this;
    }

    /**
     * Each call creates a fresh MessageStatusImpl holding the error code and the read receipt
     * flag, replacing any earlier one. build() stores it as error info and may use the code to
     * mark the message failed.
     */
    public V2NIMMessageBuilder messageStatus(int code, boolean flag) {
        this.messageStatus = new MessageStatusImpl();
        this.messageStatus.setErrorCode(code);
        this.messageStatus.setReadReceiptSent(flag);
        return this;
    }

    /**
     * build() derives the session id from this value and uses it, together with conversationType,
     * for the sender nickname lookup.
     */
    public V2NIMMessageBuilder conversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public V2NIMMessageBuilder isSelf(boolean isSelf) {
        this.isSelf = isSelf;
        return this;
    }

    public V2NIMMessageBuilder attachmentUploadState(V2NIMMessageAttachmentUploadState attachmentUploadState) {
        this.attachmentUploadState = attachmentUploadState;
        return this;
    }

    public V2NIMMessageBuilder sendingState(V2NIMMessageSendingState sendingState) {
        this.sendingState = sendingState;
        return this;
    }

    public V2NIMMessageBuilder aiConfig(V2NIMMessageAIConfig aiConfig) {
        this.aiConfig = aiConfig;
        return this;
    }

    public V2NIMMessageBuilder streamConfig(V2NIMMessageStreamConfig streamConfig) {
        this.streamConfig = streamConfig;
        return this;
    }

    public V2NIMMessageBuilder modifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
        return this;
    }

    public V2NIMMessageBuilder modifyAccountId(String modifyAccountId) {
        this.modifyAccountId = modifyAccountId;
        return this;
    }

    public V2NIMMessageBuilder messageSource(int messageSource) {
        this.messageSource = messageSource;
        return this;
    }

    public V2NIMMessageBuilder fromClientType(int fromClientType) {
        this.fromClientType = fromClientType;
        return this;
    }

    /**
     * Boxes the int into the Integer field, which marks it as set for build().
     */
    public V2NIMMessageBuilder aiErrorCode(int aiErrorCode) {
        this.aiErrorCode = aiErrorCode;
        return this;
    }

    public V2NIMMessageBuilder quickCommentUpdateTime(long quickCommentUpdateTime) {
        this.quickCommentUpdateTime = quickCommentUpdateTime;
        return this;
    }

    /**
     * Each call creates a new MessageImpl and copies the current fields into it. Object fields
     * such as the configs, the attachment and the status object are shared by reference between
     * messages built from the same builder.
     */
    public V2NIMMessage build() {
        MessageImpl message = new MessageImpl();
        message.setMessageId(messageId);
        message.setMessageClientId(messageClientId);
        message.setServerIdValue(messageServerId);
        message.setCreateTime(createTime);
        message.setSenderId(senderId);
        message.setConversationType(conversationType);
        message.setConversationId(conversationId);
        // The target id is extracted from conversationId and stored as the session id, and the
        // conversation type is mapped to the older SessionTypeEnum; both feed the nickname lookup
        // on the following lines.
        String targetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        SessionTypeEnum sessionType = V2NIMConversationIdUtil.sessionTypeV1(conversationType);
        message.setSessionId(targetId);
        // The sender's nickname for this session, as SessionManager reports it, is stored through
        // setText2; the message body itself goes through setText further down.
        message.setText2(SessionManager.getInstance().getSessionNick(targetId, sessionType, senderId));
        message.setReceiverId(receiverId);
        message.setMessageType(messageType);
        message.setSubType(subType);
        message.setText(text);
        message.setAttachment(attachment);
        message.setServerExtension(serverExtension);
        message.setLocalExtension(localExtension);
        message.setCallbackExtension(callbackExtension);
        message.setMessageConfig(messageConfig);
        message.setPushConfig(pushConfig);
        message.setRouteConfig(routeConfig);
        message.setAntispamConfig(antispamConfig);
        message.setRobotConfig(robotConfig);
        message.setThreadRoot(threadRoot);
        message.setThreadReply(threadReply);
        // The status object from messageStatus(int, boolean) becomes the error info, or null when
        // that method was not called.
        message.setErrorInfo(messageStatus);
        // Direction is Out only when senderId equals NimConfig.getAccount(). TextUtils.equals also returns true
        // when both are null, so a null senderId can still give Out.
        message.setDirect(TextUtils.equals(NimConfig.getAccount(), senderId) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);

        // Maps the upload state onto the older attachment status: uploading becomes transferring,
        // succeeded becomes transferred and failed becomes fail. A null state or any other value
        // keeps def.
        AttachStatusEnum attachStatusEnum = AttachStatusEnum.def;
        if (attachmentUploadState != null) {
            switch (attachmentUploadState) {
                case V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING:
                    attachStatusEnum = AttachStatusEnum.transferring;
                    break;
                case V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED:
                    attachStatusEnum = AttachStatusEnum.transferred;
                    break;
                case V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED:
                    attachStatusEnum = AttachStatusEnum.fail;
                    break;
                default:
                    break;
            }
        }
        message.setAttachStatus(attachStatusEnum);

        // Send status starts as success. An explicit sending state takes priority: failed gives
        // fail, sending gives sending, and any other state leaves success.
        MsgStatusEnum msgStatusEnum = MsgStatusEnum.success;
        if (sendingState != null) {
            switch (sendingState) {
                case V2NIM_MESSAGE_SENDING_STATE_FAILED:
                    msgStatusEnum = MsgStatusEnum.fail;
                    break;
                case V2NIM_MESSAGE_SENDING_STATE_SENDING:
                    msgStatusEnum = MsgStatusEnum.sending;
                    break;
                default:
                    break;
            }
        } else if (messageStatus != null && V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode() != messageStatus.getErrorCode()) {
            msgStatusEnum = MsgStatusEnum.fail;
        }
        message.setStatus(msgStatusEnum);
        // The AI, stream, modify and source fields are copied as given, with no checks or
        // conversions.
        message.setAIConfig(aiConfig);
        message.setStreamConfig(streamConfig);
        message.setModifyTime(modifyTime);
        message.setModifyAccountId(modifyAccountId);
        message.setMessageSource(messageSource);
        message.setFromClientType(fromClientType);

        // Skipped when aiErrorCode(int) was never called, which leaves the message's own default
        // in place.
        if (aiErrorCode != null) {
            message.setAiErrorCode(aiErrorCode.intValue());
        }

        message.setQuickCommentUpdateTime(quickCommentUpdateTime);

        // Logs whether the isSelf value given to the builder agrees with message.isSelf(); the
        // built message does not depend on the builder's value.
        NimLog.info("build message isSelf = " + (isSelf == message.isSelf()));

        return message;
    }
}
