package com.netease.nimlib.v2.db;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;

/**
 * Keeps a downloaded attachment's local path with its message in the message database (a
 * message's client id is its uuid there).
 */
public final class AttachmentCacheHelper {

    private AttachmentCacheHelper() {
    }

    public static void updateAttachment(String messageClientId, V2NIMMessageAttachment attachment) {
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(messageClientId);
        if (message == null || !(message.getAttachment() instanceof FileAttachment)
                || !(attachment instanceof V2NIMMessageFileAttachment)) {
            return;
        }
        ((FileAttachment) message.getAttachment()).setPath(((V2NIMMessageFileAttachment) attachment).getPath());
        MsgDBHelper.updateMessage(message);
    }
}
