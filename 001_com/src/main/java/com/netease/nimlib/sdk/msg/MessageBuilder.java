package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.session.IMMessageImpl;

import java.io.File;

/**
 * Makes new messages of the logged-in account, ready to send or to store.
 */
public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        IMMessageImpl msg = IMMessageImpl.create(sessionId, sessionType, MsgTypeEnum.text, NimConfig.getAccount());
        msg.setContent(text);
        return msg;
    }

    /**
     * A tip shown in the chat; it is stored, not sent.
     */
    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return IMMessageImpl.create(sessionId, sessionType, MsgTypeEnum.tip, NimConfig.getAccount());
    }

    /**
     * A message that stands for a place in a conversation, as the anchor of a history query; it
     * is neither sent nor stored.
     */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        IMMessageImpl msg = IMMessageImpl.create(sessionId, sessionType, MsgTypeEnum.undef, NimConfig.getAccount());
        msg.setTime(time);
        return msg;
    }

    /**
     * A video message; the attachment takes the file's path and size, its length in milliseconds
     * and its pixel size.
     */
    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration,
                                               int width, int height, String displayName) {
        IMMessageImpl msg = IMMessageImpl.create(sessionId, sessionType, MsgTypeEnum.video, NimConfig.getAccount());
        VideoAttachment attachment = new VideoAttachment();
        attachment.setPath(file.getPath());
        attachment.setDisplayName(displayName);
        attachment.setDuration(duration);
        attachment.setWidth(width);
        attachment.setHeight(height);
        msg.setAttachment(attachment);
        return msg;
    }

    /**
     * A copy of the message, to send to another conversation: its type, text, attachment and
     * remote extension.
     */
    public static IMMessage createForwardMessage(IMMessage message, String sessionId, SessionTypeEnum sessionType) {
        IMMessageImpl msg = IMMessageImpl.create(sessionId, sessionType, message.getMsgType(), NimConfig.getAccount());
        msg.setContent(message.getContent());
        msg.setAttachment(message.getAttachment());
        msg.setRemoteExtension(message.getRemoteExtension());
        return msg;
    }

    /**
     * A picture message; the attachment takes the file's path, size and pixel size.
     */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        IMMessageImpl msg = IMMessageImpl.create(sessionId, sessionType, MsgTypeEnum.image, NimConfig.getAccount());
        ImageAttachment attachment = new ImageAttachment();
        attachment.setPath(file.getPath());
        attachment.setDisplayName(displayName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        attachment.setWidth(options.outWidth);
        attachment.setHeight(options.outHeight);
        msg.setAttachment(attachment);
        return msg;
    }
}
