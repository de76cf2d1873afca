/*
 * Builds new chatroom message objects ready to hand to a send call, through static factories that
 * keep no shared state between calls. Every factory except forwarding starts from createV2Message,
 * which stamps a fresh client id, the message type and the current time, and then adds the type's
 * payload: text, an attachment assembled through a builder, or a caller-supplied attachment. Media
 * factories copy only the non-empty strings and non-null numbers they are given into the builder,
 * and fall back to the default IM storage scene when no scene name is passed. Forwarding instead
 * copies an existing message and resets its identity, sender, direction, time and per-send
 * configs.
 */
package com.netease.nimlib.coexist.sdk.v2.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.coexist.idgen.ClientIdGenerator;
import com.netease.nimlib.coexist.report.time.TimeUtil;
import com.netease.nimlib.coexist.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.coexist.sdk.v2.chatroom.config.V2NIMChatroomMessageConfig;
import com.netease.nimlib.coexist.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;
import com.netease.nimlib.coexist.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.coexist.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomMessageImpl;
import com.netease.nimlib.coexist.v2.message.model.attachment.AudioAttachment;
import com.netease.nimlib.coexist.v2.message.model.attachment.CustomAttachment;
import com.netease.nimlib.coexist.v2.message.model.attachment.FileAttachment;
import com.netease.nimlib.coexist.v2.message.model.attachment.ImageAttachment;
import com.netease.nimlib.coexist.v2.message.model.attachment.LocationAttachment;
import com.netease.nimlib.coexist.v2.message.model.attachment.VideoAttachment;

/**
 * 聊天室消息创建工具类
 */
public class V2NIMChatroomMessageCreator {

    private static final String TAG = "V2NIMChatroomMessageCreator";

    /**
     * Common starting point for every new message: each call generates its own client id, so two
     * messages built in a row never share one, and the creation time is taken from TimeUtil at
     * build time rather than at send time.
     */
    private static ChatroomMessageImpl createV2Message(V2NIMMessageType messageType) {
        ChatroomMessageImpl v2Message = new ChatroomMessageImpl();
        v2Message.setMessageClientId(ClientIdGenerator.generate());
        v2Message.setMessageType(messageType);
        v2Message.setCreateTime(TimeUtil.currentTimeMillis());
        return v2Message;
    }

    /**
     * 创建文本消息
     */
    public static V2NIMChatroomMessage createTextMessage(String text) {
        ChatroomMessageImpl v2Message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT);
        v2Message.setText(text);
        return v2Message;
    }

    /**
     * 创建图片消息
     */
    public static V2NIMChatroomMessage createImageMessage(String path, String name, String sceneName, Integer width, Integer height) {
        ChatroomMessageImpl v2Message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE);
        ImageAttachment.Builder builder = ImageAttachment.Builder.newBuilder();
        // TextUtils.isEmpty is true for both null and "", so either leaves the builder's own path
        // untouched rather than storing an empty string.
        if (!TextUtils.isEmpty(path)) {
            builder.setPath(path);
        }
        if (!TextUtils.isEmpty(name)) {
            builder.setName(name);
        }
        // Scene name is never left blank: null or "" is replaced with the default IM scene name,
        // while any non-empty value such as a custom scene is passed through unchanged.
        if (!TextUtils.isEmpty(sceneName)) {
            builder.setSceneName(sceneName);
        } else {
            builder.setSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        // Boxed Integer parameters let callers omit a dimension; null skips the setter, while any
        // non-null value, including 0 or a negative number, is passed to the builder as is.
        if (width != null) {
            builder.setWidth(width);
        }
        if (height != null) {
            builder.setHeight(height);
        }
        v2Message.setAttachment(builder.build());
        return v2Message;
    }

    /**
     * 创建音频消息
     */
    public static V2NIMChatroomMessage createAudioMessage(String path, String name, String sceneName, Integer duration) {
        ChatroomMessageImpl v2Message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO);
        AudioAttachment.Builder builder = AudioAttachment.Builder.newBuilder();
        if (!TextUtils.isEmpty(path)) {
            builder.setPath(path);
        }
        if (!TextUtils.isEmpty(name)) {
            builder.setName(name);
        }
        if (!TextUtils.isEmpty(sceneName)) {
            builder.setSceneName(sceneName);
        } else {
            builder.setSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        // Duration follows the same rule as image dimensions: only a non-null value reaches the
        // builder.
        if (duration != null) {
            builder.setDuration(duration);
        }
        v2Message.setAttachment(builder.build());
        return v2Message;
    }

    /**
     * 创建视频消息
     */
    public static V2NIMChatroomMessage createVideoMessage(String path, String name, String sceneName, Integer duration, Integer width, Integer height) {
        ChatroomMessageImpl v2Message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO);
        VideoAttachment.Builder builder = VideoAttachment.Builder.newBuilder();
        if (!TextUtils.isEmpty(path)) {
            builder.setPath(path);
        }
        if (!TextUtils.isEmpty(name)) {
            builder.setName(name);
        }
        if (!TextUtils.isEmpty(sceneName)) {
            builder.setSceneName(sceneName);
        } else {
            builder.setSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        if (duration != null) {
            builder.setDuration(duration);
        }
        if (width != null) {
            builder.setWidth(width);
        }
        if (height != null) {
            builder.setHeight(height);
        }
        v2Message.setAttachment(builder.build());
        return v2Message;
    }

    /**
     * 创建文件消息
     *
     * @param path      文件本地路径
     * @param name      文件名
     * @param sceneName 存储场景名，为空时使用默认场景
     */
    public static V2NIMChatroomMessage createFileMessage(String path, String name, String sceneName) {
        ChatroomMessageImpl v2Message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE);
        FileAttachment.Builder builder = FileAttachment.Builder.newBuilder();
        if (!TextUtils.isEmpty(path)) {
            builder.setPath(path);
        }
        if (!TextUtils.isEmpty(name)) {
            builder.setName(name);
        }
        if (!TextUtils.isEmpty(sceneName)) {
            builder.setSceneName(sceneName);
        } else {
            // Same fallback as the other media factories, so a file message built with sceneName
            // null gets the DEFAULT_IM scene name.
            builder.setSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        v2Message.setAttachment(builder.build());
        return v2Message;
    }

    /**
     * 创建位置消息
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param address   地址
     */
    public static V2NIMChatroomMessage createLocationMessage(double latitude, double longitude, String address) {
        ChatroomMessageImpl v2Message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION);
        // Coordinates and address go straight to the attachment constructor with no range check or
        // null check here.
        v2Message.setAttachment(new LocationAttachment(latitude, longitude, address));
        return v2Message;
    }

    /**
     * 创建自定义消息
     *
     * @param raw 自定义消息内容体
     */
    public static V2NIMChatroomMessage createCustomMessage(String raw) {
        ChatroomMessageImpl v2Message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        // Wraps the caller's raw content body in a CustomAttachment; the overloads below instead
        // take an attachment object the caller has already built.
        v2Message.setAttachment(new CustomAttachment(raw));
        return v2Message;
    }

    /**
     * 创建自定义消息
     *
     * @param attachment 自定义消息附件
     */
    public static V2NIMChatroomMessage createCustomMessageWithAttachment(V2NIMMessageCustomAttachment attachment) {
        ChatroomMessageImpl v2Message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        // The caller's attachment object is set as given, without being wrapped in a new
        // attachment.
        v2Message.setAttachment(attachment);
        return v2Message;
    }

    /**
     * 创建自定义消息
     *
     * @param attachment 自定义消息附件
     * @param subType    子类型
     */
    public static V2NIMChatroomMessage createCustomMessageWithAttachment(V2NIMMessageCustomAttachment attachment, int subType) {
        ChatroomMessageImpl v2Message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        v2Message.setAttachment(attachment);
        // Only positive values mark a sub type: createCustomMessageWithAttachment(a, 0) or a
        // negative value builds the same message as the one-argument overload.
        if (subType > 0) {
            v2Message.setSubType(subType);
        }
        return v2Message;
    }

    /**
     * 创建转发消息
     *
     * @param message 需要转发的消息
     */
    public static V2NIMChatroomMessage createForwardMessage(V2NIMChatroomMessage message) {
        // Only this implementation class can be copied, so any other implementation of the
        // interface, and also a null argument, yields null instead of a message.
        if (!(message instanceof ChatroomMessageImpl)) {
            return null;
        }
        // Notification, robot, tips and AV-chat messages cannot be forwarded; callers get null for
        // these types and must check for it.
        if (message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION
                || message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_ROBOT
                || message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS
                || message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_AVCHAT
        ) {
            return null;
        }
        // Every following setter acts on the object returned by deepCopy, which is what this
        // method returns.
        ChatroomMessageImpl msg = ((ChatroomMessageImpl) message).deepCopy();
        if (msg == null) {
            return null;
        }
        // A new client id keeps the forwarded copy from colliding with the message it came from.
        msg.setMessageClientId(ClientIdGenerator.generate());
        // Sender is cleared and direction forced to outgoing, because the copy is now sent by the
        // current user whatever the source message's sender and direction were.
        msg.setSenderId(null);
        msg.setDirection(MsgDirectionEnum.Out);
        msg.setCreateTime(TimeUtil.currentTimeMillis());
        // Message, antispam and route configs from the source are dropped, so the forwarded copy
        // starts without them; the casts pick which setter overload receives the null.
        msg.setMessageConfig((V2NIMChatroomMessageConfig) null);
        msg.setAntispamConfig((V2NIMMessageAntispamConfig) null);
        msg.setRouteConfig((V2NIMMessageRouteConfig) null);
        return msg;
    }

    /**
     * 创建tip消息
     *
     * @param text tip文本
     */
    public static V2NIMChatroomMessage createTipsMessage(String text) {
        // Tips messages carry their content in the text field, the same way text messages do.
        ChatroomMessageImpl v2Message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS);
        v2Message.setText(text);
        return v2Message;
    }

}
