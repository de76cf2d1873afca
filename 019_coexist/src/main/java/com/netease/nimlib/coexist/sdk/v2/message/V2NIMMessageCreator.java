/*
 * Creates outgoing messages of each type for the caller to send. Every factory first calls
 * createV2Message, which stamps the current account as sender, the message type and the device id
 * onto a new V2MessageWrapper. The factory then adds type-specific text or an attachment. Media
 * factories build their attachment with the matching *AttachmentImpl builder, using the same
 * optional-argument filtering and the default IM scene when no scene name is given.
 * createForwardMessage instead reads an existing message and copies content from its source
 * message into a new outgoing one.
 */
package com.netease.nimlib.coexist.sdk.v2.message;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.coexist.SdkEnvironment;
import com.netease.nimlib.coexist.account.AccountHelper;
import com.netease.nimlib.coexist.report.device.DeviceInfoHelper;
import com.netease.nimlib.coexist.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.coexist.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;
import com.netease.nimlib.coexist.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.coexist.sdk.v2.message.model.V2NIMMessageCallDuration;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.coexist.v2.message.model.V2MessageWrapper;
import com.netease.nimlib.coexist.v2.message.model.attachment.AudioAttachmentImpl;
import com.netease.nimlib.coexist.v2.message.model.attachment.CallAttachmentImpl;
import com.netease.nimlib.coexist.v2.message.model.attachment.CustomAttachmentImpl;
import com.netease.nimlib.coexist.v2.message.model.attachment.FileAttachmentImpl;
import com.netease.nimlib.coexist.v2.message.model.attachment.ImageAttachmentImpl;
import com.netease.nimlib.coexist.v2.message.model.attachment.LocationAttachmentImpl;
import com.netease.nimlib.coexist.v2.message.model.attachment.VideoAttachmentImpl;

import java.util.List;

/**
 * 消息构造器 v2接口
 */
public class V2NIMMessageCreator {

    private static final String TAG = "V2NIMMessageCreator";

    /**
     * Shared first step for every factory. Sender and device id are read at call time from
     * AccountHelper and DeviceInfoHelper; callers set type-specific fields afterwards rather than
     * passing them in.
     */
    private static V2MessageWrapper createV2Message(V2NIMMessageType type) {
        V2MessageWrapper message = new V2MessageWrapper();

        message.setSenderId(AccountHelper.getAccount());
        message.setMessageType(type);
        message.setDeviceId(DeviceInfoHelper.getDeviceId());

        return message;
    }

    /**
     * 创建文本消息
     *
     * @param text 文本内容
     * @return {@link V2NIMMessage} 文本消息
     */
    @NonNull
    public static V2NIMMessage createTextMessage(@NonNull String text) {
        // The text is stored as given, and no attachment is set on a text message.
        V2MessageWrapper message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT);
        message.setText(text);
        return message;
    }

    /**
     * 创建图片消息
     *
     * @param path      图片文件的本地路径
     * @param url       图片文件下载地址
     * @param sceneName 业务类型
     * @param width     图片宽度
     * @param height    图片高度
     * @return {@link V2NIMMessage} 图片消息
     */
    @NonNull
    public static V2NIMMessage createImageMessage(@Nullable String path,
                                                  @Nullable String url,
                                                  @Nullable String sceneName,
                                                  @Nullable Integer width,
                                                  @Nullable Integer height) {
        V2MessageWrapper message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE);
        // Image messages take no size, md5, extension or name here; only path, url, scene and
        // dimensions reach the builder.
        ImageAttachmentImpl.Builder builder = ImageAttachmentImpl.Builder.create();
        if (!TextUtils.isEmpty(path)) {
            builder.setPath(path);
        }
        if (!TextUtils.isEmpty(url)) {
            builder.setUrl(url);
        }
        // A null or empty scene name falls back to the default IM scene, so the attachment always
        // has one.
        if (!TextUtils.isEmpty(sceneName)) {
            builder.setSceneName(sceneName);
        } else {
            // 设置默认 sceneName
            builder.setSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        // Null width or height is skipped, while any other value, 0 included, is forwarded.
        if (width != null) {
            builder.setWidth(width);
        }
        if (height != null) {
            builder.setHeight(height);
        }

        // The attachment is built only after all setters have run. It must match the type already
        // fixed by createV2Message, which each factory keeps consistent itself.
        message.setAttachment(builder.build());
        return message;
    }

    /**
     * 创建音频消息
     *
     * @param path      音频文件的本地路径
     * @param url       音频文件下载地址
     * @param sceneName 业务类型
     * @param duration  音频时长
     * @return {@link V2NIMMessage} 音频消息
     */
    @NonNull
    public static V2NIMMessage createAudioMessage(@Nullable String path,
                                                  @Nullable String url,
                                                  @Nullable String sceneName,
                                                  @Nullable Integer duration) {
        V2MessageWrapper message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_AUDIO);
        // Audio follows the image pattern, with duration as its only media field.
        AudioAttachmentImpl.Builder builder = AudioAttachmentImpl.Builder.create();
        if (!TextUtils.isEmpty(path)) {
            builder.setPath(path);
        }
        if (!TextUtils.isEmpty(url)) {
            builder.setUrl(url);
        }
        if (!TextUtils.isEmpty(sceneName)) {
            builder.setSceneName(sceneName);
        } else {
            // 设置默认 sceneName
            builder.setSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        // Only null is filtered, so a zero duration still reaches the builder.
        if (duration != null) {
            builder.setDuration(duration);
        }

        message.setAttachment(builder.build());
        return message;
    }

    /**
     * 创建视频消息
     *
     * @param path      视频文件的本地路径
     * @param url       视频文件下载地址
     * @param sceneName 业务类型
     * @param duration  视频时长
     * @param width     视频宽度
     * @param height    视频高度
     * @return {@link V2NIMMessage} 视频消息
     */
    @NonNull
    public static V2NIMMessage createVideoMessage(@Nullable String path,
                                                  @Nullable String url,
                                                  @Nullable String sceneName,
                                                  @Nullable Integer duration,
                                                  @Nullable Integer width,
                                                  @Nullable Integer height) {
        V2MessageWrapper message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_VIDEO);
        // Video uses the same path, url and scene checks, plus duration, width and height, each
        // skipped only when null.
        VideoAttachmentImpl.Builder builder = VideoAttachmentImpl.Builder.create();
        if (!TextUtils.isEmpty(path)) {
            builder.setPath(path);
        }
        if (!TextUtils.isEmpty(url)) {
            builder.setUrl(url);
        }
        if (!TextUtils.isEmpty(sceneName)) {
            builder.setSceneName(sceneName);
        } else {
            // 设置默认 sceneName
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

        // The type was set to video by createV2Message, and here the video attachment is attached
        // to match.
        message.setAttachment(builder.build());
        return message;
    }

    /**
     * 创建文件消息
     *
     * @param path      文件路径
     * @param url       文件下载地址
     * @param sceneName 业务类型
     * @return {@link V2NIMMessage} 文件消息
     */
    @NonNull
    public static V2NIMMessage createFileMessage(@Nullable String path,
                                                 @Nullable String url,
                                                 @Nullable String sceneName) {
        V2MessageWrapper message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE);
        // File messages carry only path, url and scene; size and other file metadata are not set
        // by this factory.
        FileAttachmentImpl.Builder builder = FileAttachmentImpl.Builder.create();
        if (!TextUtils.isEmpty(path)) {
            builder.setPath(path);
        }
        if (!TextUtils.isEmpty(url)) {
            builder.setUrl(url);
        }
        // The default IM scene is used when the scene name is null or empty.
        if (!TextUtils.isEmpty(sceneName)) {
            builder.setSceneName(sceneName);
        } else {
            // 设置默认 sceneName
            builder.setSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        message.setAttachment(builder.build());
        return message;
    }

    /**
     * 创建位置消息
     *
     * @param latitude  维度
     * @param longitude 经度
     * @param address   位置信息
     * @return {@link V2NIMMessage} 位置消息
     */
    @NonNull
    public static V2NIMMessage createLocationMessage(double latitude, double longitude, @Nullable String address) {
        V2MessageWrapper message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION);
        // The address is handed to LocationAttachmentImpl as received, null included, with no
        // conversion.
        message.setAttachment(new LocationAttachmentImpl(latitude, longitude, address));
        return message;
    }

    /**
     * 创建自定义消息
     *
     * @param text   消息文本
     * @param custom 自定义内容
     * @return {@link V2NIMMessage} 自定义消息
     */
    @NonNull
    public static V2NIMMessage createCustomMessage(@Nullable String text, @Nullable String custom) {
        V2MessageWrapper message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        // A custom message may carry both text and a raw custom string; either can be null and
        // neither is checked.
        message.setText(text);
        message.setAttachment(new CustomAttachmentImpl(custom));
        return message;
    }

    /**
     * 创建带附件的自定义消息
     *
     * @param attachment 自定义消息附件
     * @return {@link V2NIMMessage} 带附件的自定义消息
     */
    @NonNull
    public static V2NIMMessage createCustomMessageWithAttachment(@NonNull V2NIMMessageCustomAttachment attachment) {
        // The caller's attachment object is set directly, and subType is left at whatever the
        // wrapper starts with.
        V2MessageWrapper message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setAttachment(attachment);
        return message;
    }

    /**
     * 创建带附件的自定义消息（指定 subType）
     *
     * @param attachment 自定义消息附件
     * @param subType    子消息类型
     * @return {@link V2NIMMessage}带附件的自定义消息（指定 subType）
     */
    @NonNull
    public static V2NIMMessage createCustomMessageWithAttachment(@NonNull V2NIMMessageCustomAttachment attachment, int subType) {
        V2MessageWrapper message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setAttachment(attachment);
        // Only a positive subType is applied. For example, subType 3 is set, while 0 or -1 keeps
        // the wrapper's default.
        if (subType > 0) {
            message.setSubType(subType);
        }
        return message;
    }

    /**
     * 创建转发消息
     *
     * @param message 待转发的消息
     * @return {@link V2NIMMessage} 转发的消息，无法转发时为 null
     */
    @Nullable
    public static V2NIMMessage createForwardMessage(@NonNull V2NIMMessage message) {
        // Only V2MessageWrapper instances can be forwarded. Any other V2NIMMessage implementation
        // yields null, because its source message cannot be reached.
        if (!(message instanceof V2MessageWrapper)) {
            return null;
        }
        // Notification, robot, tips and AV-chat messages cannot be forwarded and return null;
        // every other type, custom and call included, goes on.
        if (message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_NOTIFICATION ||
                message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_ROBOT ||
                message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS ||
                message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_AVCHAT) {
            return null;
        }
        // Content is copied from the wrapper's source message, not from the view passed in. A
        // wrapper without a source message returns null.
        V2MessageWrapper sourceMessage = ((V2MessageWrapper) message).getSourceMessage();
        if (sourceMessage == null) {
            return null;
        }
        // 这个方法已经包含senderId等信息，这里无需多余生成
        V2MessageWrapper forwardMessage = createV2Message(sourceMessage.getMessageType());
        // createV2Message already set a device id from DeviceInfoHelper. Here it is replaced with
        // SdkEnvironment's value, so the forwarded copy carries that id instead.
        forwardMessage.setDeviceId(SdkEnvironment.getDeviceId());
        // 收件，但是是我发的，所以方向是out; 状态是发送中
        forwardMessage.setDirection(MsgDirectionEnum.Out);
        // Direction Out and status sending mark the copy as a new outgoing message, whatever the
        // original's direction or status was.
        forwardMessage.setStatus(MsgStatusEnum.sending);
        // Text, both extensions, subType and attachment come from the source. The original's ids
        // and timestamps are not copied; sender and type come from createV2Message.
        forwardMessage.setText(sourceMessage.getText());
        forwardMessage.setServerExtension(sourceMessage.getServerExtension());
        forwardMessage.setLocalExtension(sourceMessage.getLocalExtension());
        forwardMessage.setSubType(sourceMessage.getSubType());
        forwardMessage.setAttachment(sourceMessage.getAttachment());
        return forwardMessage;
    }

    /**
     * 创建 Tips 消息
     *
     * @param tips 消息文本
     * @return {@link V2NIMMessage} 自定义消息
     */
    @NonNull
    public static V2NIMMessage createTipsMessage(@Nullable String tips) {
        // Tips messages can be created here even though createForwardMessage refuses to forward
        // them.
        V2MessageWrapper message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS);
        message.setText(tips);
        return message;
    }

    /**
     * 创建音视频通话消息
     *
     * @param callType     通话类型
     * @param channelId    通话标识ID
     * @param callStatus   视频通话状态
     * @param participants 参与者通话时长集合
     * @param extension    扩展字段
     * @return {@link V2NIMMessage} 音视频通话消息
     */
    @NonNull
    public static V2NIMMessage createCallMessage(int callType, @NonNull String channelId, int callStatus,
                                                 @NonNull List<V2NIMMessageCallDuration> participants, @Nullable String extension) {
        V2MessageWrapper message = createV2Message(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CALL);
        // The extension string is stored as the message text. Call type, channel id, status and
        // participant durations go into the CallAttachmentImpl.
        message.setText(extension);
        message.setAttachment(new CallAttachmentImpl(callType, channelId, callStatus, participants));
        return message;
    }

}
