/*
 * Static factories that build outgoing messages. Each one starts from createV2Message, which gives
 * a fresh MessageImpl a generated client id, the requested type and the server clock's current
 * time, and then adds text, an attachment or a subtype for its kind. Media factories pass only
 * non-empty strings and non-null numbers to their attachment builders, and they fall back to the
 * default IM storage scene when no scene name is given. createForwardMessage deep-clones an
 * existing message and copies its content onto a new message sent from the current account.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.NimConfig;

import android.text.TextUtils;

import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.report.time.ServerTimeHelper;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageCallDuration;
import com.netease.nimlib.sdk.v2.message.attachment.builder.V2NIMMessageAudioAttachmentBuilder;
import com.netease.nimlib.sdk.v2.message.attachment.builder.V2NIMMessageFileAttachmentBuilder;
import com.netease.nimlib.sdk.v2.message.attachment.builder.V2NIMMessageImageAttachmentBuilder;
import com.netease.nimlib.sdk.v2.message.attachment.builder.V2NIMMessageVideoAttachmentBuilder;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.attachment.CallAttachmentImpl;
import com.netease.nimlib.v2.message.impl.attachment.DefaultCustomAttachment;
import com.netease.nimlib.v2.message.impl.attachment.LocationAttachmentImpl;

import java.util.List;

/**
 * 消息创建者
 */
public class V2NIMMessageCreator {

    private final static String TAG = "V2NIMMessageCreator";

    /**
     * Every factory goes through here, so each message gets a new client id and the server-clock
     * time of creation rather than the device clock.
     */
    private static MessageImpl createV2Message(V2NIMMessageType messageType) {
        MessageImpl message = new MessageImpl();
        message.setMessageClientId(StringUtils.generateUuid());
        message.setMessageType(messageType);
        message.setCreateTime(ServerTimeHelper.getServerTime());
        return message;
    }

    /**
     * Text may be null or empty; it is stored as given.
     */
    public static V2NIMMessage createTextMessage(String text) {
        MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT);
        message.setText(text);
        return message;
    }

    /**
     * A null or empty path or name is not passed to the builder, which leaves its own default. For
     * example, createImageMessage("/a.jpg", "", null, 640, null) sets the path, the default scene
     * name and a width of 640 only.
     */
    public static V2NIMMessage createImageMessage(String path, String name, String sceneName, Integer width, Integer height) {
        MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE);
        V2NIMMessageImageAttachmentBuilder imageBuilder = V2NIMMessageImageAttachmentBuilder.builder();
        if (!TextUtils.isEmpty(path)) {
            imageBuilder.withPath(path);
        }
        if (!TextUtils.isEmpty(name)) {
            imageBuilder.withName(name);
        }
        // The storage scene is never left unset: an empty or null name becomes DEFAULT_IM's scene
        // name.
        if (!TextUtils.isEmpty(sceneName)) {
            imageBuilder.withSceneName(sceneName);
        } else {
            imageBuilder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        // Boxed dimensions let callers omit them; null skips the setter, while zero is passed
        // through.
        if (width != null) {
            imageBuilder.withWidth(width);
        }
        if (height != null) {
            imageBuilder.withHeight(height);
        }
        message.setAttachment(imageBuilder.build());
        return message;
    }

    /**
     * Follows the same pattern as the image factory, with an optional duration instead of
     * dimensions.
     */
    public static V2NIMMessage createAudioMessage(String path, String name, String sceneName, Integer duration) {
        MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO);
        V2NIMMessageAudioAttachmentBuilder audioBuilder = V2NIMMessageAudioAttachmentBuilder.builder();
        if (!TextUtils.isEmpty(path)) {
            audioBuilder.withPath(path);
        }
        if (!TextUtils.isEmpty(name)) {
            audioBuilder.withName(name);
        }
        if (!TextUtils.isEmpty(sceneName)) {
            audioBuilder.withSceneName(sceneName);
        } else {
            audioBuilder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        if (duration != null) {
            audioBuilder.withDuration(duration);
        }
        message.setAttachment(audioBuilder.build());
        return message;
    }

    /**
     * Combines the audio duration rule with the image dimension rules; each null value is skipped
     * on its own.
     */
    public static V2NIMMessage createVideoMessage(String path, String name, String sceneName, Integer duration, Integer width, Integer height) {
        MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO);
        V2NIMMessageVideoAttachmentBuilder videoBuilder = V2NIMMessageVideoAttachmentBuilder.builder();
        if (!TextUtils.isEmpty(path)) {
            videoBuilder.withPath(path);
        }
        if (!TextUtils.isEmpty(name)) {
            videoBuilder.withName(name);
        }
        if (!TextUtils.isEmpty(sceneName)) {
            videoBuilder.withSceneName(sceneName);
        } else {
            videoBuilder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        if (duration != null) {
            videoBuilder.withDuration(duration);
        }
        if (width != null) {
            videoBuilder.withWidth(width);
        }
        if (height != null) {
            videoBuilder.withHeight(height);
        }
        message.setAttachment(videoBuilder.build());
        return message;
    }

    /**
     * Only path, name and scene apply to files.
     */
    public static V2NIMMessage createFileMessage(String path, String name, String sceneName) {
        MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE);
        V2NIMMessageFileAttachmentBuilder fileBuilder = V2NIMMessageFileAttachmentBuilder.builder();
        if (!TextUtils.isEmpty(path)) {
            fileBuilder.withPath(path);
        }
        if (!TextUtils.isEmpty(name)) {
            fileBuilder.withName(name);
        }
        if (!TextUtils.isEmpty(sceneName)) {
            fileBuilder.withSceneName(sceneName);
        } else {
            fileBuilder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        message.setAttachment(fileBuilder.build());
        return message;
    }

    public static V2NIMMessage createLocationMessage(double longitude, double latitude, String address) {
        MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION);
        // The attachment constructor takes latitude first, so the two coordinates are passed in
        // the reverse of this method's order.
        message.setAttachment(new LocationAttachmentImpl(latitude, longitude, address));
        return message;
    }

    /**
     * The attachment string is wrapped in DefaultCustomAttachment as given, with no check or
     * parsing here.
     */
    public static V2NIMMessage createCustomMessage(String text, String attachment) {
        MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setText(text);
        message.setAttachment(new DefaultCustomAttachment(attachment));
        return message;
    }

    public static V2NIMMessage createCustomMessageWithAttachment(V2NIMMessageCustomAttachment customAttachment) {
        MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setAttachment(customAttachment);
        return message;
    }

    /**
     * Zero or negative subType values are ignored. For example,
     * createCustomMessageWithAttachment(a, 0) leaves the subtype as MessageImpl starts it, while 3
     * sets 3.
     */
    public static V2NIMMessage createCustomMessageWithAttachment(V2NIMMessageCustomAttachment customAttachment, int subType) {
        MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setAttachment(customAttachment);
        if (subType > 0) {
            message.setSubType(subType);
        }
        return message;
    }

    /**
     * Tips messages built here cannot later be forwarded, since createForwardMessage rejects this
     * type.
     */
    public static V2NIMMessage createTipsMessage(String text) {
        MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS);
        message.setText(text);
        return message;
    }

    /**
     * Returns null for a message not of the SDK's own class, for the types listed below, and when
     * deepClone() yields nothing.
     */
    public static V2NIMMessage createForwardMessage(V2NIMMessage message) {
        // Only the SDK's own implementation can be deep-cloned, so any other V2NIMMessage is
        // refused.
        if (!(message instanceof MessageImpl)) {
            return null;
        }
        // 通知、机器人、提示和音视频通话类型消息不支持转发
        if (message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION
                || message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_ROBOT
                || message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS
                || message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_AVCHAT) {
            return null;
        }
        MessageImpl sourceMessageImpl = (MessageImpl) message;
        // Forwarding works from the object returned by deepClone(). If that is null, forwarding ends with
        // null.
        MessageImpl forwardMessage = sourceMessageImpl.deepClone();
        if (forwardMessage == null) {
            return null;
        }
        // The copy gets a new client id, the type from the clone and the current server time, so
        // it is a separate message rather than a resend.
        MessageImpl forwardMessageImpl = createV2Message(forwardMessage.getMessageType());
        // Marks the new message as outgoing from the logged-in account and in the sending state.
        forwardMessageImpl.setSenderId(NimConfig.getAccount());
        forwardMessageImpl.setDirect(MsgDirectionEnum.Out);
        forwardMessageImpl.setStatus(MsgStatusEnum.sending);
        forwardMessageImpl.setText(forwardMessage.getText());
        forwardMessageImpl.setServerExtension(forwardMessage.getServerExtension());
        forwardMessageImpl.setLocalExtension(forwardMessage.getLocalExtension());
        forwardMessageImpl.setSubType(forwardMessage.getSubType());
        // Only content is carried over; the source's receiver, conversation and config values are
        // not copied here.
        forwardMessageImpl.setAttachment(forwardMessage.getAttachment());
        return forwardMessageImpl;
    }

    /**
     * The duration and callDurations go into CallAttachmentImpl together with the channel type and
     * server id; the text is set separately.
     */
    public static V2NIMMessage createCallMessage(int channelType, String serverId, int duration, List<V2NIMMessageCallDuration> callDurations, String text) {
        MessageImpl message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CALL);
        message.setText(text);
        message.setAttachment(new CallAttachmentImpl(channelType, serverId, duration, callDurations));
        return message;
    }
}
