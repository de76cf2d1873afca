/*
 * Holds a raw attachment string and turns it into a RawAttachmentImpl; the string is kept exactly
 * as passed, with no check or parsing.
 */
package com.netease.nimlib.coexist.sdk.v2.message.attachment;

import com.netease.nimlib.coexist.v2.message.model.attachment.RawAttachmentImpl;

/**
 * 消息附件构造器
 */
public final class V2NIMMessageAttachmentBuilder {

    private final String raw;

    private V2NIMMessageAttachmentBuilder(String raw) {
        this.raw = raw;
    }

    /**
     * 构造器实例
     *
     * @return 消息附件构造器
     */
    public static V2NIMMessageAttachmentBuilder builder(String raw) {
        return new V2NIMMessageAttachmentBuilder(raw);
    }

    /**
     * 构造消息附件
     *
     * @return 消息附件实例。
     */
    public RawAttachmentImpl build() {
        // Each call makes a new instance from the same stored string.
        return new RawAttachmentImpl(raw);
    }
}
