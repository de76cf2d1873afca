package com.netease.nimlib.v2.message.impl.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCustomAttachment;

/**
 * A custom message's attachment that no registered parser reads: it keeps the raw body.
 */
public class DefaultCustomAttachment implements V2NIMMessageCustomAttachment {

    private String raw;

    public DefaultCustomAttachment(String raw) {
        this.raw = raw;
    }

    @Override
    public void parse(String messageAttachmentRaw) {
        this.raw = messageAttachmentRaw;
    }

    @Override
    public String getRaw() {
        return raw;
    }
}
