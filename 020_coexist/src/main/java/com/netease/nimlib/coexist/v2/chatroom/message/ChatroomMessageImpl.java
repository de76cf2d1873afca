/*
 * Holds the state of one chatroom message as plain fields behind getters and setters.
 * senderClientType starts at 1, and attachStatus reads as def when it has not been set.
 * getAttachmentUploadState derives an upload state, first from a file attachment's own state or
 * URL and, failing that, from the attach status. deepCopy clones the whole object by writing it
 * out and reading it back with Java serialization, and it returns null if that fails. toString
 * prints every field, including those that have no public getter.
 */
package com.netease.nimlib.coexist.v2.chatroom.message;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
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
import com.netease.nimlib.session.TimeConsumingStatistics;
import com.netease.nimlib.v2.message.impl.attachment.FileAttachmentImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class ChatroomMessageImpl implements V2NIMChatroomMessage {

    /**
     * Only setDirection and toString touch this field; no getter exposes it.
     */
    private MsgDirectionEnum direction;
    private String messageClientId;
    /**
     * Starts at 1 until setSenderClientType replaces it.
     */
    private int senderClientType = 1;
    private long createTime;
    private String senderId;
    private String roomId;
    private boolean self;
    private V2NIMMessageSendingState sendingState;
    /**
     * Written by setStatus and read only by toString.
     */
    private MsgStatusEnum status;
    private V2NIMMessageType messageType;
    /**
     * Boxed, so a message whose subtype was never set reports null. setSubType takes a primitive
     * int, so once it is set the field cannot go back to null.
     */
    private Integer subType;
    private String text;
    private V2NIMMessageAttachment attachment;
    /**
     * May stay null: getAttachStatus turns null into AttachStatusEnum.def, while toString prints
     * the raw null.
     */
    private AttachStatusEnum attachStatus;
    private String serverExtension;
    private String callbackExtension;
    private V2NIMMessageRouteConfig routeConfig;
    private V2NIMMessageAntispamConfig antispamConfig;
    private String notifyTargetTags;
    private V2NIMChatroomMessageConfig messageConfig;
    private V2NIMUserInfoConfig userInfoConfig;
    private V2NIMLocationInfo locationInfo;

    private TimeConsumingStatistics timeConsumingStatistics;
    private List<String> receiverIds;

    /**
     * Returns the stored list reference that setReceiverIds was given, so changes a caller makes
     * to it show up in this message.
     */
    public List<String> getReceiverIds() {
        return receiverIds;
    }

    public void setReceiverIds(List<String> receiverIds) {
        this.receiverIds = receiverIds;
    }

    public TimeConsumingStatistics getTimeConsumingStatistics() {
        return timeConsumingStatistics;
    }

    public void setTimeConsumingStatistics(TimeConsumingStatistics timeConsumingStatistics) {
        this.timeConsumingStatistics = timeConsumingStatistics;
    }

    public void setDirection(MsgDirectionEnum direction) {
        this.direction = direction;
    }

    @Override
    public String getMessageClientId() {
        return messageClientId;
    }

    @Override
    public int getSenderClientType() {
        return senderClientType;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getSenderId() {
        return senderId;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public boolean isSelf() {
        return self;
    }

    /**
     * Never returns null: an unset status reads as def, which getAttachmentUploadState then maps
     * to UNKNOWN.
     */
    public AttachStatusEnum getAttachStatus() {
        return attachStatus == null ? AttachStatusEnum.def : attachStatus;
    }

    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    /**
     * Resolves the upload state in two stages. For a FileAttachmentImpl, a known state reported by
     * the attachment wins; otherwise a non-empty URL means SUCCEEDED. Any other case falls back to
     * the attach status. For example, a file attachment in state UNKNOWN with a URL gives
     * SUCCEEDED. A text message whose attachStatus is transferring gives UPLOADING. A message with
     * no attachStatus gets def and ends in default, giving UNKNOWN.
     */
    @Override
    public V2NIMMessageAttachmentUploadState getAttachmentUploadState() {
        // 1、有则外部设置优先
        if (getAttachment() instanceof FileAttachmentImpl) {
            FileAttachmentImpl notifyAttachment = (FileAttachmentImpl) getAttachment();
            V2NIMMessageAttachmentUploadState state = notifyAttachment.getUploadState();
            // UNKNOWN is treated the same as no state, so the URL check and the attach status can
            // still decide the result.
            if (state != null && state != V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN) {
                return state;
            }
            // 只要有 url，那肯定已经上传成功了
            if (!TextUtils.isEmpty(notifyAttachment.getUrl())) {
                return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED;
            }
        }
        // 2、无则从内部匹配
        AttachStatusEnum attachStatus = getAttachStatus();
        if (attachStatus == null) {
            return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;
        }
        switch (attachStatus) {
            case transferring: // 传输中
                return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING;
            // Both fail and cancel report FAILED; the upload state keeps no separate cancelled
            // value here.
            case fail:
            case cancel:
                return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED;
            case transferred: // 上传为已经传输
                return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED;
                // 上传更不可能为下载相关
            default:
                return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;
        }
    }

    @Override
    public V2NIMMessageSendingState getSendingState() {
        return sendingState;
    }

    @Override
    public V2NIMMessageType getMessageType() {
        return messageType;
    }

    @Override
    public Integer getSubType() {
        return subType;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public V2NIMMessageAttachment getAttachment() {
        return attachment;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String getCallbackExtension() {
        return callbackExtension;
    }

    @Override
    public V2NIMMessageRouteConfig getRouteConfig() {
        return routeConfig;
    }

    @Override
    public V2NIMMessageAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    @Override
    public String getNotifyTargetTags() {
        return notifyTargetTags;
    }

    @Override
    public V2NIMChatroomMessageConfig getMessageConfig() {
        return messageConfig;
    }

    @Override
    public V2NIMUserInfoConfig getUserInfoConfig() {
        return userInfoConfig;
    }

    @Override
    public V2NIMLocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setMessageClientId(String clientMsgId) {
        this.messageClientId = clientMsgId;
    }

    public void setSenderClientType(int clientType) {
        this.senderClientType = clientType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSenderId(String senderAccountId) {
        this.senderId = senderAccountId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setSendingState(V2NIMMessageSendingState state) {
        this.sendingState = state;
    }

    public void setMessageType(V2NIMMessageType messageType) {
        this.messageType = messageType;
    }

    /**
     * Autoboxes the int into the Integer field.
     */
    @Override
    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setAttachment(V2NIMMessageAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public void setCallbackExtension(String callbackExtension) {
        this.callbackExtension = callbackExtension;
    }

    public void setRouteConfig(V2NIMMessageRouteConfig routeConfig) {
        this.routeConfig = routeConfig;
    }

    public void setAntispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    public void setNotifyTargetTags(String notifyTargetTags) {
        this.notifyTargetTags = notifyTargetTags;
    }

    public void setMessageConfig(V2NIMChatroomMessageConfig messageConfig) {
        this.messageConfig = messageConfig;
    }

    public void setUserInfoConfig(V2NIMUserInfoConfig userInfoConfig) {
        this.userInfoConfig = userInfoConfig;
    }

    public void setLocationInfo(V2NIMLocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    /**
     * Clones by serializing this object into a byte array and reading it back. The copy shares no
     * references with the original; attachment, configs and receiverIds come back as new objects.
     * The object and every non-null field it reaches must be serializable.
     */
    public ChatroomMessageImpl deepCopy() {
        try {
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteOutputStream);
            // A field whose value cannot be serialized throws here; the catch below logs it and
            // the method returns null.
            objectOutputStream.writeObject(this);

            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(byteOutputStream.toByteArray());
            ObjectInputStream objectInputStream = new ObjectInputStream(byteInputStream);
            // The cast is safe because the bytes read back are exactly the ChatroomMessageImpl
            // written above.
            return (ChatroomMessageImpl) objectInputStream.readObject();
        } catch (Exception e) {
            // Any failure, whether I/O, serialization or class loading, is logged with its stack
            // trace instead of being thrown.
            NimLog.e("V2NIMChatroomMessageImpl", "deep clone error, e=" + e.getMessage(), e);
        }
        // Reached only after an exception, so callers must handle a null copy.
        return null;
    }

    /**
     * Includes direction and status, which have no getters, and prints attachStatus raw rather
     * than through getAttachStatus.
     */
    @Override
    public String toString() {
        return "V2NIMChatroomMessageImpl{" +
                "direct=" + direction +
                ", messageClientId='" + messageClientId + '\'' +
                ", senderClientType=" + senderClientType +
                ", createTime=" + createTime +
                ", senderId='" + senderId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", isSelf=" + self +
                ", sendingState=" + sendingState +
                ", status=" + status +
                ", messageType=" + messageType +
                ", subType=" + subType +
                ", text='" + text + '\'' +
                ", attachment=" + attachment +
                ", attachStatus=" + attachStatus +
                ", serverExtension='" + serverExtension + '\'' +
                ", callbackExtension='" + callbackExtension + '\'' +
                ", routeConfig=" + routeConfig +
                ", antispamConfig=" + antispamConfig +
                ", notifyTargetTags='" + notifyTargetTags + '\'' +
                ", messageConfig=" + messageConfig +
                ", userInfoConfig=" + userInfoConfig +
                ", locationInfo=" + locationInfo +
                ", timeConsumingStatistics=" + timeConsumingStatistics +
                ", receiverIds=" + receiverIds +
                '}';
    }
}
