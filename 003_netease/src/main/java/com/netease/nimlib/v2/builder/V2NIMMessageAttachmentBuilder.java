/*
 * Creates a message attachment by handing the message type, subtype and raw payload string to the
 * AttachmentCreator singleton. Type and raw are fixed when the builder is obtained from builder(),
 * and only the subtype can be changed afterwards.
 */
package com.netease.nimlib.v2.builder;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.message.AttachmentCreator;

/**
 * 消息附件构建器
 */
public class V2NIMMessageAttachmentBuilder {

    private final V2NIMMessageType messageType;
    private final String raw;
    /**
     * Defaults to 0 when subType(int) is not called before build().
     */
    private int subType = 0;

    private V2NIMMessageAttachmentBuilder() {
        messageType = null;
        raw = null;
        subType = 0;
    }

    private V2NIMMessageAttachmentBuilder(V2NIMMessageType messageType, String raw) {
        this.messageType = messageType;
        this.raw = raw;
    }

    public V2NIMMessageAttachmentBuilder subType(int subType) {
        this.subType = subType;
        return this;
    }

    public static V2NIMMessageAttachmentBuilder builder(V2NIMMessageType messageType, String raw) {
        return new V2NIMMessageAttachmentBuilder(messageType, raw);
    }

    public V2NIMMessageAttachment build() {
        return AttachmentCreator.getInstance().createAttachment(messageType, subType, raw);
    }
}
