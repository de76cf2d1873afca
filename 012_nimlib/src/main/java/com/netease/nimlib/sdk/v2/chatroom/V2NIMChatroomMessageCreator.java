package com.netease.nimlib.sdk.v2.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.report.d.a;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomMessageConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.v2.chatroom.g.g;
import com.netease.nimlib.v2.l.b.a.b;
import com.netease.nimlib.v2.l.b.a.d;
import com.netease.nimlib.v2.l.b.a.e;
import com.netease.nimlib.v2.l.b.a.f;
import com.netease.nimlib.v2.l.b.a.i;

/**
 * Static factories for chatroom messages. Each one only builds the message object; sending it goes
 * through V2NIMChatroomService.sendMessage.
 */
public class V2NIMChatroomMessageCreator {
    private static final String TAG = "V2NIMChatroomMessageCreator";

    /**
     * Every factory starts here, so the type and the two shared values are set before any text or
     * attachment is added.
     */
    private static g createV2Message(V2NIMMessageType type) {
        g message = new g();
        message.a(StringUtils.generateUuid());
        message.a(type);
        message.a(a.b());
        return message;
    }

    public static V2NIMChatroomMessage createTextMessage(String text) {
        g message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT);
        message.setText(text);
        return message;
    }

    /**
     * A null or empty path or name is left unset on the builder. A null or empty sceneName falls
     * back to the DEFAULT_IM scene, so the attachment always has a scene name. A null width or
     * height is skipped.
     */
    public static V2NIMChatroomMessage createImageMessage(String path, String name, String sceneName, Integer width, Integer height) {
        g message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE);
        f.a builder = f.a.a();
        if(!TextUtils.isEmpty(path)) {
            builder.a(path);
        }

        if(!TextUtils.isEmpty(name)) {
            builder.b(name);
        }

        if(!TextUtils.isEmpty(sceneName)) {
            builder.f(sceneName);
        } else {
            builder.f(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }

        if(width != null) {
            builder.a(width.intValue());
        }

        if(height != null) {
            builder.b(height.intValue());
        }

        message.setAttachment(builder.b());
        return message;
    }

    /**
     * Same empty checks and DEFAULT_IM fallback as createImageMessage. A null duration leaves the
     * duration unset.
     */
    public static V2NIMChatroomMessage createAudioMessage(String path, String name, String sceneName, Integer duration) {
        g message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO);
        b.a builder = b.a.a();
        if(!TextUtils.isEmpty(path)) {
            builder.a(path);
        }

        if(!TextUtils.isEmpty(name)) {
            builder.b(name);
        }

        if(!TextUtils.isEmpty(sceneName)) {
            builder.f(sceneName);
        } else {
            builder.f(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }

        if(duration != null) {
            builder.a(duration.intValue());
        }

        message.setAttachment(builder.b());
        return message;
    }

    /**
     * Same rules as createImageMessage, plus duration. Unlike width and height, duration is passed
     * to the builder still boxed.
     */
    public static V2NIMChatroomMessage createVideoMessage(String path, String name, String sceneName, Integer duration, Integer width, Integer height) {
        g message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO);
        i.a builder = i.a.a();
        if(!TextUtils.isEmpty(path)) {
            builder.a(path);
        }

        if(!TextUtils.isEmpty(name)) {
            builder.b(name);
        }

        if(!TextUtils.isEmpty(sceneName)) {
            builder.f(sceneName);
        } else {
            builder.f(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }

        if(duration != null) {
            builder.c(duration);
        }

        if(width != null) {
            builder.a(width.intValue());
        }

        if(height != null) {
            builder.b(height.intValue());
        }

        message.setAttachment(builder.b());
        return message;
    }

    /**
     * Path, name and scene follow the same empty checks and DEFAULT_IM fallback as the other media
     * factories.
     */
    public static V2NIMChatroomMessage createFileMessage(String path, String name, String sceneName) {
        g message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE);
        e.a builder = e.a.a();
        if(!TextUtils.isEmpty(path)) {
            builder.a(path);
        }

        if(!TextUtils.isEmpty(name)) {
            builder.b(name);
        }

        if(!TextUtils.isEmpty(sceneName)) {
            builder.f(sceneName);
        } else {
            builder.f(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }

        message.setAttachment(builder.b());
        return message;
    }

    /**
     * Coordinates and address go into the attachment without any range or null check.
     */
    public static V2NIMChatroomMessage createLocationMessage(double latitude, double longitude, String address) {
        g message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION);
        message.setAttachment(new com.netease.nimlib.v2.l.b.a.g(latitude, longitude, address));
        return message;
    }

    public static V2NIMChatroomMessage createCustomMessage(String rawAttachment) {
        g message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setAttachment(new d(rawAttachment));
        return message;
    }

    public static V2NIMChatroomMessage createCustomMessageWithAttachment(V2NIMMessageCustomAttachment attachment) {
        g message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setAttachment(attachment);
        return message;
    }

    /**
     * Only a positive subType is stored. A subType of 0 or less leaves the subtype unset.
     */
    public static V2NIMChatroomMessage createCustomMessageWithAttachment(V2NIMMessageCustomAttachment attachment, int subType) {
        g message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setAttachment(attachment);
        if(subType > 0) {
            message.setSubType(subType);
        }

        return message;
    }

    /**
     * Returns null instead of throwing in these cases: a null argument, a message that is not a g,
     * a notification, robot, tips or avchat message, or a null result from d(). Messages from
     * createTipsMessage therefore cannot be forwarded.
     */
    public static V2NIMChatroomMessage createForwardMessage(V2NIMChatroomMessage message) {
        if(!(message instanceof g)) {
            return null;
        } else if(message.getMessageType() != V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION && message.getMessageType() != V2NIMMessageType.V2NIM_MESSAGE_TYPE_ROBOT && message.getMessageType() != V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS && message.getMessageType() != V2NIMMessageType.V2NIM_MESSAGE_TYPE_AVCHAT) {
            g forwardMessage = ((g)message).d();
            if(forwardMessage == null) {
                return null;
            } else {
                // Reset identity, direction and per-send configs on the copy
                forwardMessage.a(StringUtils.generateUuid());
                forwardMessage.b(null);
                // The direction is forced to Out whatever the source message's direction was.
                forwardMessage.a(MsgDirectionEnum.Out);
                forwardMessage.a(a.b());
                // The message, antispam and route configs are cleared so none of the source's send
                // settings carry over.
                forwardMessage.a((V2NIMChatroomMessageConfig)null);
                forwardMessage.a((V2NIMMessageAntispamConfig)null);
                forwardMessage.a((V2NIMMessageRouteConfig)null);
                return forwardMessage;
            }
        } else {
            return null;
        }
    }

    public static V2NIMChatroomMessage createTipsMessage(String text) {
        g message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS);
        message.setText(text);
        return message;
    }
}
