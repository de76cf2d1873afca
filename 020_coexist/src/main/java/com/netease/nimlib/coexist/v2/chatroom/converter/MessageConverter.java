/*
 * Builds a v2 chatroom message from a v1 chatroom message by copying fields across and mapping v1
 * status enums to v2 sending and attachment-upload states. It also parses the attachment string
 * and assembles the route, antispam, message, user-info and location configs. Attachments are
 * parsed through the chatroom core when one is given, otherwise through AttachmentFactory. A
 * separate helper turns a JSON array string of tags into a list of strings.
 */
package com.netease.nimlib.coexist.v2.chatroom.converter;

import android.text.TextUtils;

import com.netease.nimlib.coexist.chatroom.model.ChatRoomMessageImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomMessageConfig;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMUserInfoConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMLocationInfo;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;
import com.netease.nimlib.coexist.v2.chatroom.attachment2.AttachmentFactory;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomMessageImpl;
import com.netease.nimlib.v2.message.impl.attachment.FileAttachmentImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Converts v1 chatroom messages to the v2 message model.
 */
public class MessageConverter {


    /**
     * Returns null for a null source message; chatRoomCore may be null, in which case attachments
     * are parsed without it. Every other field is read from the source message, and the result is
     * a new object that is never shared with the source.
     */
    public static ChatroomMessageImpl toV2MessageImpl(V2ChatroomCore chatRoomCore,ChatRoomMessageImpl coexistMessage){
        if(coexistMessage==null){
            return null;
        }
        ChatroomMessageImpl message = new ChatroomMessageImpl();
        MsgDirectionEnum direction = coexistMessage.getDirect();
        message.setDirection(direction);
        message.setSenderClientType(coexistMessage.getFromClientType());
        message.setMessageClientId(coexistMessage.getMessageClientId());
        message.setCreateTime(coexistMessage.getTime());
        message.setSenderId(coexistMessage.getFromAccount());
        message.setRoomId(coexistMessage.getSessionId());
        message.setSelf(direction== MsgDirectionEnum.Out);
        message.setAttachStatus(coexistMessage.getAttachStatus());
        message.setStatus(coexistMessage.getStatus());
        // Only outgoing messages get a sending state, and only for the success, fail and sending
        // statuses. Any other status, and every incoming message, leaves the sending state unset.
        if (direction == MsgDirectionEnum.Out) {
            switch (coexistMessage.getStatus()){
                case success:
                    message.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED);
                    break;
                case fail:
                    message.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
                    break;
                case sending:
                    message.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING);
                    break;
            }
        }
        // The v2 type is looked up by the numeric value of the v1 type, so both enums must use the
        // same numbers for each kind.
        message.setMessageType(V2NIMMessageType.typeOfValue(coexistMessage.getMsgType().getValue()));
        message.setSubType(coexistMessage.getSubtype());
        message.setText(coexistMessage.getText());
        // Captured here because the attachment branch below reads it to derive an upload state;
        // the same value is then written to the message after that branch.
        AttachStatusEnum attachStatusEnum = coexistMessage.getAttachStatus();
        // Without a non-empty attachment string, no attachment is set and no upload state is
        // derived.
        if(!TextUtils.isEmpty(coexistMessage.getAttachStr())){
            NimLog.d("V2ChatroomMessageModelConverter","toV2MessageImpl chatroomCore == " + chatRoomCore);
            V2NIMMessageAttachment attachment = null;
            // The core's parser takes the same room id, type, subtype and raw string as the
            // factory fallback, so both paths get identical inputs.
            if (chatRoomCore != null) {
                attachment = chatRoomCore.parseAttachment(coexistMessage.getSessionId(), V2NIMMessageType.typeOfValue(coexistMessage.getMsgType().getValue()), coexistMessage.getSubtype(), coexistMessage.getAttachStr());
            } else {
                attachment = AttachmentFactory.createAttachment(coexistMessage.getSessionId(), V2NIMMessageType.typeOfValue(coexistMessage.getMsgType().getValue()), coexistMessage.getSubtype(), coexistMessage.getAttachStr());
            }
            message.setAttachment(attachment);
            // Upload state applies only to file attachments; other attachment kinds are stored as
            // parsed.
            if (attachment instanceof FileAttachmentImpl) {
                FileAttachmentImpl baseAttachment = (FileAttachmentImpl) attachment;
                V2NIMMessageAttachmentUploadState uploadState = ((FileAttachmentImpl) attachment).getUploadState();
                // An incoming file attachment is always marked uploaded, whatever its parsed
                // state.
                if (coexistMessage.getDirect() == MsgDirectionEnum.In) {
                    baseAttachment.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED);
                }else {
                    // Outgoing attachment without a known upload state: derive it from the url and the v1 statuses
                    if (uploadState == null || uploadState == V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN) {
                            V2NIMMessageAttachmentUploadState fallBackUploadState = V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;
                            // A non-empty url means the file is already on the server, so the v1
                            // statuses are not consulted.
                            if (!TextUtils.isEmpty(baseAttachment.getUrl())) {
                                baseAttachment.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED);
                            } else {
                                // The fallback covers attach statuses other than transferring,
                                // transferred and fail. For example, if the message status is
                                // success, the fallback is SUCCEEDED; with any other message
                                // status it stays UNKNOWN.
                                if (coexistMessage.getStatus() == MsgStatusEnum.success) {
                                    fallBackUploadState = V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED;
                                }
                                switch (attachStatusEnum) {
                                    case transferring:
                                        baseAttachment.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING);
                                        break;
                                    case transferred:
                                        baseAttachment.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED);
                                        break;
                                    case fail:
                                        baseAttachment.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);
                                        break;
                                    default:
                                        baseAttachment.setUploadState(fallBackUploadState);
                                        break;
                                }
                            }
                    }
                }
            }
        }
        message.setAttachStatus(attachStatusEnum);
        message.setServerExtension(coexistMessage.getRemoteExtensionStr());
        message.setCallbackExtension(coexistMessage.getCallbackExtension());
        // The route config carries the v1 environment and route-enabled flag unchanged.
        V2NIMMessageRouteConfig.V2NIMMessageRouteConfigBuilder v2NIMMessageRouteConfigBuilder = V2NIMMessageRouteConfig.V2NIMMessageRouteConfigBuilder.builder();
        v2NIMMessageRouteConfigBuilder.withRouteEnvironment(coexistMessage.getEnv());
        v2NIMMessageRouteConfigBuilder.withRouteEnabled(coexistMessage.isEnableRoute());
        message.setRouteConfig(v2NIMMessageRouteConfigBuilder.build());
        // Anti-cheating data and the extension are always copied. The business id, custom message
        // and enabled flag are set only when a v1 antispam option exists; otherwise the builder's
        // defaults apply.
        V2NIMMessageAntispamConfig.V2NIMMessageAntispamConfigBuilder builder = V2NIMMessageAntispamConfig.V2NIMMessageAntispamConfigBuilder.builder();
        builder.withAntispamCheating(coexistMessage.getYidunAntiCheating());
        builder.withAntispamExtension(coexistMessage.getYidunAntiSpamExt());
        if (coexistMessage.getNIMAntiSpamOption() != null) {
            builder.withAntispamBusinessId(coexistMessage.getNIMAntiSpamOption().antiSpamConfigId);
            builder.withAntispamCustomMessage(coexistMessage.getNIMAntiSpamOption().content);
            builder.withAntispamEnabled(coexistMessage.getNIMAntiSpamOption().enable);
        }
        message.setAntispamConfig(builder.build());
        message.setNotifyTargetTags(coexistMessage.getNotifyTargetTags());
        V2NIMChatroomMessageConfig v2NIMChatroomMessageConfig = new V2NIMChatroomMessageConfig();
        CustomChatRoomMessageConfig chatRoomConfig = coexistMessage.getChatRoomConfig();
        // History is enabled unless a config exists and asks to skip history, so a missing config
        // means the message is kept in history.
        v2NIMChatroomMessageConfig.setHistoryEnabled(chatRoomConfig == null || !chatRoomConfig.skipHistory);
        v2NIMChatroomMessageConfig.setHighPriority(coexistMessage.isHighPriorityMessage());
        message.setMessageConfig(v2NIMChatroomMessageConfig);
        ChatRoomMessageExtension roomMessageExtension = coexistMessage.getChatRoomMessageExtension();
        // User info is attached only when the v1 extension exists; the role-info time tag becomes
        // the user-info timestamp.
        if(roomMessageExtension != null){
            V2NIMUserInfoConfig userInfoConfig = new V2NIMUserInfoConfig();
            userInfoConfig.setSenderAvatar(roomMessageExtension.getSenderAvatar());
            userInfoConfig.setSenderNick(roomMessageExtension.getSenderNick());
            userInfoConfig.setSenderExtension(roomMessageExtension.getSenderExtensionStr());
            userInfoConfig.setUserInfoTimestamp(roomMessageExtension.getRoleInfoTimeTag());
            message.setUserInfoConfig(userInfoConfig);
        }
        Double latNum = coexistMessage.getLocX();
        Double lonNum = coexistMessage.getLocY();
        Double altNum = coexistMessage.getLocZ();
        // A location is set if any of the three coordinates is present, and missing ones become 0.
        // For example, locX 30.5 with the others null gives (30.5, 0, 0); all three null sets no
        // location.
        if(latNum != null || lonNum != null || altNum != null){
            message.setLocationInfo(new V2NIMLocationInfo(latNum != null ? latNum : 0, lonNum != null ? lonNum : 0, altNum != null ? altNum : 0));
        }
        return message;
    }

    /**
     * Never returns null. Malformed input is logged, and the tags read before the failure are
     * returned; if the string cannot be parsed as an array at all, the list is empty.
     */
    public static List<String> fromTags(String v1Tag) {
        List<String> tags = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(v1Tag);
            for (int i = 0; i < array.length(); i++) {
                tags.add(array.getString(i));
            }
        } catch (Throwable e) {
            NimLog.e("V2ChatroomMessageModelConverter", "fromTags error", e);
        }
        return tags;
    }
}
