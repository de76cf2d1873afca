/*
 * Collects the fields of a call attachment through chained setters and passes them unchanged to
 * CallAttachmentImpl when build() is called. No setter checks its input, so any field left unset
 * reaches the attachment as 0 or null.
 */
package com.netease.nimlib.sdk.v2.message.attachment.builder;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCallAttachment;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageCallDuration;
import com.netease.nimlib.v2.message.impl.attachment.CallAttachmentImpl;

import java.util.List;

/**
 * 通话附件构建者类
 */
public final class V2NIMMessageCallAttachmentBuilder {

    /**
     * Type and status are plain ints with no range check, and each stays 0 if its setter is never
     * called.
     */
    private int type;
    private String channelId;
    private int status;
    private List<V2NIMMessageCallDuration> durations;


    private V2NIMMessageCallAttachmentBuilder() {
    }

    public V2NIMMessageCallAttachmentBuilder withType(int type) {
        this.type = type;
        return this;
    }

    public V2NIMMessageCallAttachmentBuilder withChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public V2NIMMessageCallAttachmentBuilder withStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * Stores the given list reference rather than a copy, so changes made to that list before
     * build() are seen by the built attachment.
     */
    public V2NIMMessageCallAttachmentBuilder withDurations(List<V2NIMMessageCallDuration> durations) {
        this.durations = durations;
        return this;
    }

    public static V2NIMMessageCallAttachmentBuilder builder() {
        return new V2NIMMessageCallAttachmentBuilder();
    }

    public V2NIMMessageCallAttachment build() {
        return new CallAttachmentImpl(type, channelId, status, durations);
    }
}
