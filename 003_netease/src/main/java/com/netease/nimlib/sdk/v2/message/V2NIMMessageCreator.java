package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.NimConfig;

import android.text.TextUtils;

import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.report.d.b;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageCallDuration;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.v2.l.b.a.c;
import com.netease.nimlib.v2.l.b.a.e;
import com.netease.nimlib.v2.l.b.a.f;
import com.netease.nimlib.v2.l.b.a.g;
import com.netease.nimlib.v2.l.b.a.i;
import com.netease.nimlib.v2.l.b.d;

import java.util.List;

/**
 * 消息创建者
 */
public class V2NIMMessageCreator {

    private final static String TAG = "V2NIMMessageCreator";

    /**
     * Every factory method starts from this helper. A value that all new messages need belongs
     * here rather than in each create method.
     */
    private static d createV2Message(V2NIMMessageType messageType) {
        d message = new d();
        message.d(StringUtils.generateUuid());
        message.a(messageType);
        message.d(b.b());
        return message;
    }

    public static V2NIMMessage createTextMessage(String text) {
        d message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT);
        message.setText(text);
        return message;
    }

    /**
     * A null or empty path or name is skipped rather than set. An empty sceneName falls back to
     * DEFAULT_IM. Width and height are set only when non-null.
     */
    public static V2NIMMessage createImageMessage(String path, String name, String sceneName, Integer width, Integer height) {
        d message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE);
        f.a imageBuilder = f.a.a();
        if (!TextUtils.isEmpty(path)) {
            imageBuilder.a(path);
        }
        if (!TextUtils.isEmpty(name)) {
            imageBuilder.b(name);
        }
        if (!TextUtils.isEmpty(sceneName)) {
            imageBuilder.f(sceneName);
        } else {
            imageBuilder.f(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        if (width != null) {
            imageBuilder.a(width);
        }
        if (height != null) {
            imageBuilder.b(height);
        }
        message.setAttachment(imageBuilder.b());
        return message;
    }

    /**
     * Same rules as images: empty strings are skipped, the scene defaults to DEFAULT_IM, and
     * duration is set only when non-null.
     */
    public static V2NIMMessage createAudioMessage(String path, String name, String sceneName, Integer duration) {
        d message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO);
        com.netease.nimlib.v2.l.b.a.b.a audioBuilder = com.netease.nimlib.v2.l.b.a.b.a.a();
        if (!TextUtils.isEmpty(path)) {
            audioBuilder.a(path);
        }
        if (!TextUtils.isEmpty(name)) {
            audioBuilder.b(name);
        }
        if (!TextUtils.isEmpty(sceneName)) {
            audioBuilder.f(sceneName);
        } else {
            audioBuilder.f(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        if (duration != null) {
            audioBuilder.a(duration);
        }
        message.setAttachment(audioBuilder.b());
        return message;
    }

    /**
     * Same rules as images. Duration, width and height are each optional and are set only when
     * non-null.
     */
    public static V2NIMMessage createVideoMessage(String path, String name, String sceneName, Integer duration, Integer width, Integer height) {
        d message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO);
        i.a videoBuilder = i.a.a();
        if (!TextUtils.isEmpty(path)) {
            videoBuilder.a(path);
        }
        if (!TextUtils.isEmpty(name)) {
            videoBuilder.b(name);
        }
        if (!TextUtils.isEmpty(sceneName)) {
            videoBuilder.f(sceneName);
        } else {
            videoBuilder.f(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        if (duration != null) {
            videoBuilder.c(duration);
        }
        if (width != null) {
            videoBuilder.a(width);
        }
        if (height != null) {
            videoBuilder.b(height);
        }
        message.setAttachment(videoBuilder.b());
        return message;
    }

    /**
     * Only path, name and scene are taken. The scene defaults to DEFAULT_IM when empty.
     */
    public static V2NIMMessage createFileMessage(String path, String name, String sceneName) {
        d message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE);
        e.a fileBuilder = e.a.a();
        if (!TextUtils.isEmpty(path)) {
            fileBuilder.a(path);
        }
        if (!TextUtils.isEmpty(name)) {
            fileBuilder.b(name);
        }
        if (!TextUtils.isEmpty(sceneName)) {
            fileBuilder.f(sceneName);
        } else {
            fileBuilder.f(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        message.setAttachment(fileBuilder.b());
        return message;
    }

    /**
     * Longitude and latitude are not range-checked; both pass straight into the attachment.
     */
    public static V2NIMMessage createLocationMessage(double longitude, double latitude, String address) {
        d message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION);
        message.setAttachment(new g(longitude, latitude, address));
        return message;
    }

    /**
     * The raw attachment string is wrapped as the custom attachment, and the text is kept
     * alongside it.
     */
    public static V2NIMMessage createCustomMessage(String text, String attachment) {
        d message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setText(text);
        message.setAttachment(new com.netease.nimlib.v2.l.b.a.d(attachment));
        return message;
    }

    public static V2NIMMessage createCustomMessageWithAttachment(V2NIMMessageCustomAttachment customAttachment) {
        d message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setAttachment(customAttachment);
        return message;
    }

    /**
     * A subType of zero or below is ignored, leaving the message's existing sub type.
     */
    public static V2NIMMessage createCustomMessageWithAttachment(V2NIMMessageCustomAttachment customAttachment, int subType) {
        d message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setAttachment(customAttachment);
        if (subType > 0) {
            message.setSubType(subType);
        }
        return message;
    }

    public static V2NIMMessage createTipsMessage(String text) {
        d message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS);
        message.setText(text);
        return message;
    }

    /**
     * Returns null for a message not of the SDK's own class, for the types listed below, and when
     * l() yields nothing.
     */
    public static V2NIMMessage createForwardMessage(V2NIMMessage message) {
        if (!(message instanceof d)) {
            return null;
        }
        // 通知、机器人、提示和音视频通话类型消息不支持转发
        if (message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION
                || message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_ROBOT
                || message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS
                || message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_AVCHAT) {
            return null;
        }
        d sourceMessageImpl = (d) message;
        // Forwarding works from the object returned by l(). If that is null, forwarding ends with
        // null.
        d forwardMessage = sourceMessageImpl.l();
        if (forwardMessage == null) {
            return null;
        }
        // A fresh message is built so it gets new values from createV2Message instead of the
        // source's. Only content fields are copied over.
        d forwardMessageImpl = createV2Message(forwardMessage.getMessageType());
        forwardMessageImpl.e(NimConfig.getAccount());
        // Marked outgoing and sending whatever the source's direction, since the forward is a new
        // message being sent.
        forwardMessageImpl.a(MsgDirectionEnum.Out);
        forwardMessageImpl.setStatus(MsgStatusEnum.sending);
        forwardMessageImpl.setText(forwardMessage.getText());
        forwardMessageImpl.setServerExtension(forwardMessage.getServerExtension());
        forwardMessageImpl.setLocalExtension(forwardMessage.getLocalExtension());
        forwardMessageImpl.setSubType(forwardMessage.getSubType());
        forwardMessageImpl.setAttachment(forwardMessage.getAttachment());
        return forwardMessageImpl;
    }

    /**
     * callDurations is passed on as given, without any null or empty check.
     */
    public static V2NIMMessage createCallMessage(int channelType, String serverId, int duration, List<V2NIMMessageCallDuration> callDurations, String text) {
        d message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CALL);
        message.setText(text);
        message.setAttachment(new c(channelType, serverId, duration, callDurations));
        return message;
    }
}
