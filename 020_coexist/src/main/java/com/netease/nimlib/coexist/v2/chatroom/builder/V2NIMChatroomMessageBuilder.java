/*
 * Gathers chatroom message fields through chained setters and turns them into a
 * ChatroomMessageImpl, returned as a V2NIMChatroomMessage. Each setter only stores its value on
 * the builder, so setters may be called in any order, and a later call to the same setter replaces
 * the earlier value. build() copies every stored value onto a fresh message object. It also
 * derives the message direction from the sender and the current account, and maps the V2 upload
 * and sending states to the older AttachStatusEnum and MsgStatusEnum values. No field is
 * validated, and any field that was never set keeps its Java default.
 */
package com.netease.nimlib.coexist.v2.chatroom.builder;

import android.text.TextUtils;

import com.netease.nimlib.coexist.AccountHolder;
import com.netease.nimlib.coexist.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.coexist.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.coexist.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.coexist.sdk.v2.chatroom.config.V2NIMChatroomMessageConfig;
import com.netease.nimlib.coexist.sdk.v2.chatroom.config.V2NIMUserInfoConfig;
import com.netease.nimlib.coexist.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.coexist.sdk.v2.chatroom.model.V2NIMLocationInfo;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.coexist.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.coexist.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomMessageImpl;

/**
 * 构建V2NIMChatroomMessage辅助类
 */
public class V2NIMChatroomMessageBuilder {


    private String messageClientId;

    /**
     * Holds 0 unless senderClientType is called, and build passes that 0 on unchanged.
     */
    private int senderClientType;

    private String senderId;

    private String roomId;

    /**
     * Copied as given by build; it does not feed the direction check, which compares senderId with
     * the logged-in account instead.
     */
    private boolean isSelf;

    private V2NIMMessageAttachmentUploadState attachmentUploadState;

    private V2NIMMessageSendingState sendingState;

    private V2NIMMessageType messageType;

    /**
     * Boxed so that an unset subtype reaches the message as null rather than 0.
     */
    private Integer subType;

    private String text;

    private V2NIMMessageAttachment attachment;

    private String serverExtension;

    private String callbackExtension;

    private V2NIMMessageRouteConfig routeConfig;

    private V2NIMMessageAntispamConfig antispamConfig;

    private String notifyTargetTags;

    private V2NIMChatroomMessageConfig messageConfig;

    private V2NIMUserInfoConfig userInfoConfig;

    private V2NIMLocationInfo locationInfo;

    /**
     * Holds 0 unless createTime is called; build copies the value with no check and does not fill
     * in the current time.
     */
    private long createTime;

    /**
     * The private constructor means instances come only from builder(), so each chain starts with
     * every field unset.
     */
    private V2NIMChatroomMessageBuilder() {
    }

    public static V2NIMChatroomMessageBuilder builder() {
        return new V2NIMChatroomMessageBuilder();
    }

    /**
     * Like every setter here, it returns this so calls can be chained, and it accepts null without
     * any check.
     */
    public V2NIMChatroomMessageBuilder messageClientId(String messageClientId) {
        this.messageClientId = messageClientId;
        return this;
    }

    public V2NIMChatroomMessageBuilder senderClientType(int senderClientType) {
        this.senderClientType = senderClientType;
        return this;
    }

    public V2NIMChatroomMessageBuilder createTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public V2NIMChatroomMessageBuilder senderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    public V2NIMChatroomMessageBuilder roomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    public V2NIMChatroomMessageBuilder isSelf(boolean self) {
        isSelf = self;
        return this;
    }

    public V2NIMChatroomMessageBuilder attachmentUploadState(V2NIMMessageAttachmentUploadState attachmentUploadState) {
        this.attachmentUploadState = attachmentUploadState;
        return this;
    }

    public V2NIMChatroomMessageBuilder sendingState(V2NIMMessageSendingState sendingState) {
        this.sendingState = sendingState;
        return this;
    }

    public V2NIMChatroomMessageBuilder messageType(V2NIMMessageType messageType) {
        this.messageType = messageType;
        return this;
    }

    public V2NIMChatroomMessageBuilder subType(Integer subType) {
        this.subType = subType;
        return this;
    }

    public V2NIMChatroomMessageBuilder text(String text) {
        this.text = text;
        return this;
    }

    public V2NIMChatroomMessageBuilder attachment(V2NIMMessageAttachment attachment) {
        this.attachment = attachment;
        return this;
    }

    public V2NIMChatroomMessageBuilder serverExtension(String serverExtension) {
        this.serverExtension = serverExtension;
        return this;
    }

    public V2NIMChatroomMessageBuilder callbackExtension(String callbackExtension) {
        this.callbackExtension = callbackExtension;
        return this;
    }

    public V2NIMChatroomMessageBuilder routeConfig(V2NIMMessageRouteConfig routeConfig) {
        this.routeConfig = routeConfig;
        return this;
    }

    public V2NIMChatroomMessageBuilder antispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
        return this;
    }

    public V2NIMChatroomMessageBuilder notifyTargetTags(String notifyTargetTags) {
        this.notifyTargetTags = notifyTargetTags;
        return this;
    }

    public V2NIMChatroomMessageBuilder messageConfig(V2NIMChatroomMessageConfig messageConfig) {
        this.messageConfig = messageConfig;
        return this;
    }

    public V2NIMChatroomMessageBuilder userInfoConfig(V2NIMUserInfoConfig userInfoConfig) {
        this.userInfoConfig = userInfoConfig;
        return this;
    }

    public V2NIMChatroomMessageBuilder locationInfo(V2NIMLocationInfo locationInfo) {
        this.locationInfo = locationInfo;
        return this;
    }

    /**
     * Each call creates a new message from the current field values, so the builder can be changed
     * and built again. Note that the order matters: the direction and the two state mappings are
     * worked out from the fields at the moment build runs.
     */
    public V2NIMChatroomMessage build() {
        ChatroomMessageImpl message = new ChatroomMessageImpl();
        message.setMessageClientId(this.messageClientId);
        message.setSenderClientType(this.senderClientType);
        message.setCreateTime(this.createTime);
        message.setSenderId(this.senderId);
        message.setRoomId(this.roomId);
        // isSelf is stored as given and is never checked against the direction set on the next
        // line, so the two may disagree.
        message.setSelf(this.isSelf);
        // messages sent by the current account are outgoing
        message.setDirection(TextUtils.equals(AccountHolder.getAccount(), senderId) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);

        // Starts at def so that a null upload state, or any value the switch does not list, leaves
        // the attachment status as def. For example, an UPLOADING state becomes transferring and a
        // FAILED state becomes fail.
        AttachStatusEnum attachStatusEnum = AttachStatusEnum.def;
        // The null check is needed because switching on a null enum throws a NullPointerException.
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
            }
        }
        message.setAttachStatus(attachStatusEnum);

        // Starts at null rather than a default, so a missing sending state, or one the switch does
        // not list, sets the legacy status to null.
        MsgStatusEnum statusEnum = null;
        if (sendingState != null) {
            switch (sendingState) {
                case V2NIM_MESSAGE_SENDING_STATE_FAILED:
                    statusEnum = MsgStatusEnum.fail;
                    break;
                case V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED:
                    statusEnum = MsgStatusEnum.success;
                    break;
                case V2NIM_MESSAGE_SENDING_STATE_SENDING:
                    statusEnum = MsgStatusEnum.sending;
                    break;
            }
        }
        // setStatus receives the mapped value, which may be null. For example, SENDING maps to
        // sending and SUCCEEDED maps to success.
        message.setStatus(statusEnum);

        // The raw V2 sending state is also stored alongside the mapped legacy status, including
        // when it is null.
        message.setSendingState(sendingState);
        message.setMessageType(messageType);
        message.setSubType(subType);
        message.setText(text);
        message.setAttachment(attachment);
        message.setServerExtension(serverExtension);
        message.setCallbackExtension(callbackExtension);
        message.setRouteConfig(routeConfig);
        message.setAntispamConfig(antispamConfig);
        message.setNotifyTargetTags(notifyTargetTags);
        message.setMessageConfig(messageConfig);
        message.setUserInfoConfig(userInfoConfig);
        message.setLocationInfo(locationInfo);
        return message;
    }

}
