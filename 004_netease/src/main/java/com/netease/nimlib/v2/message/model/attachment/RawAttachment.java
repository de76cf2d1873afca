package com.netease.nimlib.v2.message.model.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;

/**
 * An attachment kept as its raw body: one that no parser reads, or whose body could not be read.
 */
public class RawAttachment implements V2NIMMessageAttachment {

    private final String raw;

    public RawAttachment(String raw) {
        this.raw = raw;
    }

    @Override
    public String getRaw() {
        return raw;
    }
}
