package com.netease.nimlib.v2.impl.message;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAudioAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageImageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageVideoAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.v2.message.AttachmentCreator;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.message.impl.attachment.LocationAttachmentImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between the V1 and V2 forms of a message and its parts: a stored V1 message as the V2
 * API gives it, the conversation type and the raw (JSON) body of a file or location attachment, in
 * the keys the V2 attachment parsers read.
 */
public final class MessageConverter {

    private static final String TAG = "MessageConverter";

    private MessageConverter() {
    }

    /**
     * The V2 form of a stored message: its ids, conversation, sender and receiver (this account for
     * a message received in a P2P conversation), type, text, attachment, extensions, direction and
     * whether its sender wants a read receipt.
     */
    public static MessageImpl toV2Message(IMMessageImpl message) {
        if (message == null) {
            return null;
        }
        MessageImpl v2 = new MessageImpl();
        v2.setMessageClientId(message.getUuid());
        v2.setServerIdValue(message.getServerId());
        v2.setMessageId(message.getMessageId());
        v2.setCreateTime(message.getTime());
        v2.setSenderId(message.getFromAccount());
        v2.setConversationType(toConversationType(message.getSessionType()));
        boolean received = message.getDirect() == MsgDirectionEnum.In;
        v2.setReceiverId(received && message.getSessionType() == SessionTypeEnum.P2P ? NimConfig.getAccount() : message.getSessionId());
        v2.setSessionId(message.getSessionId());
        v2.setMessageType(message.getMsgType() == null ? null : V2NIMMessageType.typeOfValue(message.getMsgType().getValue()));
        v2.setSubType(message.getSubtype());
        v2.setText(message.getContent());
        v2.setAttachment(AttachmentCreator.getInstance().createAttachment(v2.getMessageType(), message.getSubtype(), message.getAttachStr()));
        v2.setServerExtension(message.getRemoteExtensionStr());
        v2.setLocalExtension(message.getLocalExtensionStr());
        v2.setDirect(message.getDirect());
        v2.setStatus(message.getStatus());
        if (message.needMsgAck()) {
            v2.setMessageConfig(V2NIMMessageConfig.V2NIMMessageConfigBuilder.builder().withReadReceiptEnabled(true).build());
        }
        return v2;
    }

    public static V2NIMConversationType toConversationType(SessionTypeEnum sessionType) {
        return V2NIMConversationIdUtil.conversationType(sessionType);
    }

    /** None, not null, for a null type. */
    public static SessionTypeEnum toSessionType(V2NIMConversationType conversationType) {
        return conversationType == null ? SessionTypeEnum.None : V2NIMConversationIdUtil.sessionTypeV1(conversationType);
    }

    /**
     * The raw body of a file attachment; initial adds what only this device knows (the local path
     * and the upload state).
     */
    public static String fileToRaw(FileAttachmentImpl attachment, boolean initial) {
        JSONObject json = new JSONObject();
        try {
            if (initial) {
                json.putOpt("path", attachment.getPath());
                if (attachment.getUploadState() != null) {
                    json.put("KEY_V2_INTERNAL_UPLOAD_STATE", attachment.getUploadState().getValue());
                }
            }
            json.putOpt("name", attachment.getName());
            json.put("size", attachment.getSize());
            json.putOpt("md5", attachment.getMd5());
            json.putOpt("ext", attachment.getExt());
            json.putOpt("url", attachment.getUrl());
            json.putOpt("sen", attachment.getSceneName());
            if (attachment instanceof V2NIMMessageImageAttachment) {
                json.put("w", ((V2NIMMessageImageAttachment) attachment).getWidth());
                json.put("h", ((V2NIMMessageImageAttachment) attachment).getHeight());
            } else if (attachment instanceof V2NIMMessageVideoAttachment) {
                json.put("w", ((V2NIMMessageVideoAttachment) attachment).getWidth());
                json.put("h", ((V2NIMMessageVideoAttachment) attachment).getHeight());
                json.put("dur", ((V2NIMMessageVideoAttachment) attachment).getDuration());
            } else if (attachment instanceof V2NIMMessageAudioAttachment) {
                json.put("dur", ((V2NIMMessageAudioAttachment) attachment).getDuration());
            }
        } catch (JSONException e) {
            NimLog.e(TAG, "fileToRaw error", e);
        }
        return json.toString();
    }

    public static String locationToRaw(LocationAttachmentImpl attachment) {
        JSONObject json = new JSONObject();
        try {
            json.put("lat", attachment.getLatitude());
            json.put("lng", attachment.getLongitude());
            json.putOpt("title", attachment.getAddress());
        } catch (JSONException e) {
            NimLog.e(TAG, "locationToRaw error", e);
        }
        return json.toString();
    }
}
