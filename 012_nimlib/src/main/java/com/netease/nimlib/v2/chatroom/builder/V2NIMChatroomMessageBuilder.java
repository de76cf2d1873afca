/*
 * Assembles a chatroom message from values set one by one, then turns them into a
 * ChatroomMessageImpl in build(). Each setter only stores its argument and returns the same
 * builder, so calls can be chained in any order and a later call to the same setter replaces the
 * earlier value. build() copies every stored value onto the message. It also derives the message
 * direction from the sender and the logged-in account, and maps the V2 upload and sending state
 * enums onto the older AttachStatusEnum and MsgStatusEnum values that the message also carries.
 */
package com.netease.nimlib.v2.chatroom.builder;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomMessageConfig;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMUserInfoConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMLocationInfo;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomMessageImpl;

/**
 * Mutable and not synchronized; a builder holds state between setter calls and build(), so it
 * should be filled and built on one thread.
 */
public class V2NIMChatroomMessageBuilder {

    private String messageClientId;

    /**
     * Left unset, this primitive stays 0, and build() passes 0 on as the sender client type.
     */
    private int senderClientType;

    /**
     * Left unset, this stays 0, and build() passes 0 on as the creation time; nothing here fills
     * in the current time.
     */
    private long createTime;

    private String senderId;

    private String roomId;

    private boolean isSelf;

    /**
     * Left null, build() sets the attachment status to AttachStatusEnum.def.
     */
    private V2NIMMessageAttachmentUploadState attachmentUploadState;

    /**
     * Left null, build() sets both the older status and the sending state to null.
     */
    private V2NIMMessageSendingState sendingState;

    private V2NIMMessageType messageType;

    /**
     * Boxed so that an unset sub type stays null on the message instead of becoming 0.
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
     * Private, so instances come only from builder().
     */
    private V2NIMChatroomMessageBuilder() {
    }

    /**
     * Each call returns a fresh builder with every field null, 0 or false.
     */
    public static V2NIMChatroomMessageBuilder builder() {
        return new V2NIMChatroomMessageBuilder();
    }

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

    public V2NIMChatroomMessageBuilder isSelf(boolean isSelf) {
        this.isSelf = isSelf;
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

    public V2NIMChatroomMessage build() {
        // A new message object is made on every call, so one builder can be built again after more
        // setter calls without changing messages it already returned.
        ChatroomMessageImpl message = new ChatroomMessageImpl();
        message.setMessageClientId(this.messageClientId);
        message.setSenderClientType(this.senderClientType);
        message.setCreateTime(this.createTime);
        message.setSenderId(this.senderId);
        message.setRoomId(this.roomId);
        // isSelf is stored as given and is not used to pick the direction below; the direction
        // comes only from senderId.
        message.setSelf(this.isSelf);
        // outgoing when the sender is the currently logged-in account
        message.setDirection(TextUtils.equals(NimConfig.getAccount(), this.senderId) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);

        // Maps UPLOADING to transferring, SUCCEEDED to transferred and FAILED to fail; a null
        // state or any other constant keeps def, e.g. an unset upload state gives def.
        AttachStatusEnum attachStatus = AttachStatusEnum.def;
        if (attachmentUploadState != null) {
            switch (attachmentUploadState) {
                case V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING:
                    attachStatus = AttachStatusEnum.transferring;
                    break;
                case V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED:
                    attachStatus = AttachStatusEnum.transferred;
                    break;
                case V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED:
                    attachStatus = AttachStatusEnum.fail;
                    break;
                default:
                    break;
            }
        }
        message.setAttachStatus(attachStatus);

        // Starts as null rather than a default, so an unset or unmatched sending state leaves the
        // older status null.
        MsgStatusEnum msgStatus = null;
        // Maps FAILED to fail, SUCCEEDED to success and SENDING to sending; e.g.
        // sendingState(SENDING) gives MsgStatusEnum.sending.
        if (sendingState != null) {
            switch (sendingState) {
                case V2NIM_MESSAGE_SENDING_STATE_FAILED:
                    msgStatus = MsgStatusEnum.fail;
                    break;
                case V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED:
                    msgStatus = MsgStatusEnum.success;
                    break;
                case V2NIM_MESSAGE_SENDING_STATE_SENDING:
                    msgStatus = MsgStatusEnum.sending;
                    break;
                default:
                    break;
            }
        }
        // The derived older status and the V2 sending state are both set, so readers of either
        // field see the same state.
        message.setStatus(msgStatus);
        message.setSendingState(sendingState);

        // The remaining fields are passed through unchanged, with no checks; a value never set
        // stays null on the message.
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
