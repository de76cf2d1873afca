package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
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
