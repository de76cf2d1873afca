/*
 * Static factories that build outgoing chatroom messages as ChatroomMessageImpl objects and return
 * them as V2NIMChatroomMessage. Every factory starts from createV2Message, which stamps a fresh
 * UUID client id, the message type and a create time, and then adds text or an attachment. The
 * media factories copy only non-empty strings and non-null numbers into the attachment builders.
 * When no scene name is given, they fall back to the DEFAULT_IM storage scene.
 * createForwardMessage instead copies an existing message and resets the fields that belong to a
 * single send.
 */
package com.netease.nimlib.sdk.v2.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.report.time.ServerTimeHelper;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomMessageConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomMessageImpl;
import com.netease.nimlib.sdk.v2.message.attachment.builder.V2NIMMessageAudioAttachmentBuilder;
import com.netease.nimlib.sdk.v2.message.attachment.builder.V2NIMMessageFileAttachmentBuilder;
import com.netease.nimlib.sdk.v2.message.attachment.builder.V2NIMMessageImageAttachmentBuilder;
import com.netease.nimlib.sdk.v2.message.attachment.builder.V2NIMMessageVideoAttachmentBuilder;
import com.netease.nimlib.v2.message.impl.attachment.DefaultCustomAttachment;
import com.netease.nimlib.v2.message.impl.attachment.LocationAttachmentImpl;

/**
 * Holds only static methods and no instance state, so every call builds an independent message.
 */
public class V2NIMChatroomMessageCreator {
    private static final String TAG = "V2NIMChatroomMessageCreator";

    /**
     * Common base for every factory, so each new message gets its own UUID client id. The create
     * time is read from ServerTimeHelper.getServerTime when the message is built, not when it is
     * sent.
     */
    private static ChatroomMessageImpl createV2Message(V2NIMMessageType type) {
        ChatroomMessageImpl message = new ChatroomMessageImpl();
        message.setMessageClientId(StringUtils.generateUuid());
        message.setMessageType(type);
        message.setCreateTime(ServerTimeHelper.getServerTime());
        return message;
    }

    public static V2NIMChatroomMessage createTextMessage(String text) {
        // The text is stored as given, with no null or empty check, unlike the string arguments of
        // the media factories.
        ChatroomMessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT);
        message.setText(text);
        return message;
    }

    /**
     * Path and name are skipped when null or empty, since TextUtils.isEmpty treats both alike, and
     * the builder keeps its own value for them. For example, sceneName "" and width null give an
     * attachment with the DEFAULT_IM scene name and no width set.
     */
    public static V2NIMChatroomMessage createImageMessage(String path, String name, String sceneName, Integer width, Integer height) {
        ChatroomMessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE);
        V2NIMMessageImageAttachmentBuilder builder = V2NIMMessageImageAttachmentBuilder.builder();
        if(!TextUtils.isEmpty(path)) {
            builder.withPath(path);
        }

        if(!TextUtils.isEmpty(name)) {
            builder.withName(name);
        }

        // An absent scene name never reaches the builder as empty; it is replaced by the
        // DEFAULT_IM scene name. The audio, video and file factories repeat the same fallback.
        if(!TextUtils.isEmpty(sceneName)) {
            builder.withSceneName(sceneName);
        } else {
            builder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }

        // Width and height are boxed so that null can mean "not supplied". They are unboxed only
        // after the null check, so 0 is still passed through to the builder.
        if(width != null) {
            builder.withWidth(width.intValue());
        }

        if(height != null) {
            builder.withHeight(height.intValue());
        }

        message.setAttachment(builder.build());
        return message;
    }

    /**
     * Follows the same skip-and-fallback rules as the image factory; a null duration leaves the
     * builder's duration unset.
     */
    public static V2NIMChatroomMessage createAudioMessage(String path, String name, String sceneName, Integer duration) {
        ChatroomMessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO);
        V2NIMMessageAudioAttachmentBuilder builder = V2NIMMessageAudioAttachmentBuilder.builder();
        if(!TextUtils.isEmpty(path)) {
            builder.withPath(path);
        }

        if(!TextUtils.isEmpty(name)) {
            builder.withName(name);
        }

        if(!TextUtils.isEmpty(sceneName)) {
            builder.withSceneName(sceneName);
        } else {
            builder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }

        if(duration != null) {
            builder.withDuration(duration.intValue());
        }

        message.setAttachment(builder.build());
        return message;
    }

    /**
     * Combines the audio and image rules: duration, width and height are each applied only when
     * non-null.
     */
    public static V2NIMChatroomMessage createVideoMessage(String path, String name, String sceneName, Integer duration, Integer width, Integer height) {
        ChatroomMessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO);
        V2NIMMessageVideoAttachmentBuilder builder = V2NIMMessageVideoAttachmentBuilder.builder();
        if(!TextUtils.isEmpty(path)) {
            builder.withPath(path);
        }

        if(!TextUtils.isEmpty(name)) {
            builder.withName(name);
        }

        if(!TextUtils.isEmpty(sceneName)) {
            builder.withSceneName(sceneName);
        } else {
            builder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }

        if(duration != null) {
            builder.withDuration(duration);
        }

        if(width != null) {
            builder.withWidth(width.intValue());
        }

        if(height != null) {
            builder.withHeight(height.intValue());
        }

        message.setAttachment(builder.build());
        return message;
    }

    /**
     * Takes no size or media fields, only path, name and scene, with the same empty-string
     * skipping and scene fallback.
     */
    public static V2NIMChatroomMessage createFileMessage(String path, String name, String sceneName) {
        ChatroomMessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE);
        V2NIMMessageFileAttachmentBuilder builder = V2NIMMessageFileAttachmentBuilder.builder();
        if(!TextUtils.isEmpty(path)) {
            builder.withPath(path);
        }

        if(!TextUtils.isEmpty(name)) {
            builder.withName(name);
        }

        if(!TextUtils.isEmpty(sceneName)) {
            builder.withSceneName(sceneName);
        } else {
            builder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }

        message.setAttachment(builder.build());
        return message;
    }

    /**
     * Coordinates and address are passed straight into LocationAttachmentImpl; this method does no
     * range or null check on them.
     */
    public static V2NIMChatroomMessage createLocationMessage(double latitude, double longitude, String address) {
        ChatroomMessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION);
        message.setAttachment(new LocationAttachmentImpl(latitude, longitude, address));
        return message;
    }

    /**
     * The raw string is wrapped in a DefaultCustomAttachment without being parsed here.
     */
    public static V2NIMChatroomMessage createCustomMessage(String rawAttachment) {
        ChatroomMessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setAttachment(new DefaultCustomAttachment(rawAttachment));
        return message;
    }

    /**
     * Stores the caller's attachment as it is and leaves the sub type untouched.
     */
    public static V2NIMChatroomMessage createCustomMessageWithAttachment(V2NIMMessageCustomAttachment attachment) {
        ChatroomMessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setAttachment(attachment);
        return message;
    }

    public static V2NIMChatroomMessage createCustomMessageWithAttachment(V2NIMMessageCustomAttachment attachment, int subType) {
        ChatroomMessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setAttachment(attachment);
        // Only a positive subType is written. For example, 0 or -1 leaves the message's sub type
        // as it was, while 3 calls setSubType(3).
        if(subType > 0) {
            message.setSubType(subType);
        }

        return message;
    }

    /**
     * Returns null instead of throwing in these cases: a null argument, a message that is not a ChatroomMessageImpl,
     * a notification, robot, tips or avchat message, or a null result from deepCopy(). Messages from
     * createTipsMessage therefore cannot be forwarded.
     */
    public static V2NIMChatroomMessage createForwardMessage(V2NIMChatroomMessage message) {
        if(!(message instanceof ChatroomMessageImpl)) {
            return null;
        } else if(message.getMessageType() != V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION && message.getMessageType() != V2NIMMessageType.V2NIM_MESSAGE_TYPE_ROBOT && message.getMessageType() != V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS && message.getMessageType() != V2NIMMessageType.V2NIM_MESSAGE_TYPE_AVCHAT) {
            ChatroomMessageImpl forwardMessage = ((ChatroomMessageImpl)message).deepCopy();
            if(forwardMessage == null) {
                return null;
            } else {
                // Reset identity, direction and per-send configs on the copy
                forwardMessage.setMessageClientId(StringUtils.generateUuid());
                // With the sender cleared and the direction forced to Out, the copy is treated as
                // an outgoing message of this client rather than as the received original.
                forwardMessage.setSenderId(null);
                forwardMessage.setDirection(MsgDirectionEnum.Out);
                // The create time is refreshed, so the copy carries the forwarding time and not
                // the original's.
                forwardMessage.setCreateTime(ServerTimeHelper.getServerTime());
                // Message, antispam and route configs are cleared, so none of the original's
                // per-send settings carry over to the new send.
                forwardMessage.setMessageConfig(null);
                forwardMessage.setAntispamConfig(null);
                forwardMessage.setRouteConfig(null);
                return forwardMessage;
            }
        } else {
            return null;
        }
    }

    /**
     * Built like a text message but typed TIPS; createForwardMessage refuses this type.
     */
    public static V2NIMChatroomMessage createTipsMessage(String text) {
        ChatroomMessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS);
        message.setText(text);
        return message;
    }
}
