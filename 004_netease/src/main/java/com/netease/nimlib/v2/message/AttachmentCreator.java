package com.netease.nimlib.v2.message;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.attachment.parser.CallAttachmentParser;
import com.netease.nimlib.v2.attachment.parser.FileAttachmentParser;
import com.netease.nimlib.v2.attachment.parser.LocationAttachmentParser;
import com.netease.nimlib.v2.message.model.attachment.RawAttachment;

/**
 * 附件创建者: the V2 attachment of a message type from its raw body, read by the parser of that
 * type (file, image, audio and video by one; location; call). A type no parser reads keeps its raw
 * body.
 */
public class AttachmentCreator {

    private static final AttachmentParser[] PARSERS = {
            new FileAttachmentParser(), new LocationAttachmentParser(), new CallAttachmentParser()
    };

    private static class InstanceHolder {
        private static final AttachmentCreator INSTANCE = new AttachmentCreator();
    }

    public static AttachmentCreator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Null for an empty body. subType names a custom attachment's kind; the built-in types do not
     * read it.
     */
    public V2NIMMessageAttachment createAttachment(V2NIMMessageType type, int subType, String raw) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        if (type != null) {
            for (AttachmentParser parser : PARSERS) {
                V2NIMMessageAttachment attachment = parser.parse(type, raw);
                if (attachment != null) {
                    return attachment;
                }
            }
        }
        NimLog.d("V2MessageAttachmentCreator", "raw attachment, type=" + type + ", subType=" + subType);
        return new RawAttachment(raw);
    }
}
