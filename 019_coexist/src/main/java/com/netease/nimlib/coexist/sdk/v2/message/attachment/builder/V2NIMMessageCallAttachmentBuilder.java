/*
 * Collects call attachment fields through chained setters, each storing its argument unchanged and
 * returning the same builder; build() then passes them in order to CallAttachmentImpl. No setter
 * checks its input, so any field never set stays at its Java default: 0 for type and status, null
 * for channelId and durations.
 */
package com.netease.nimlib.coexist.sdk.v2.message.attachment.builder;

import com.netease.nimlib.coexist.sdk.v2.message.attachment.V2NIMMessageCallAttachment;
import com.netease.nimlib.coexist.sdk.v2.message.model.V2NIMMessageCallDuration;
import com.netease.nimlib.coexist.v2.message.model.attachment.CallAttachmentImpl;

import java.util.List;

public final class V2NIMMessageCallAttachmentBuilder {

    private int type;

    private String channelId;

    private int status;

    /**
     * Keeps the caller's list reference as is; the builder makes no copy, so edits to that list
     * after withDurations are what build() passes on.
     */
    private List<V2NIMMessageCallDuration> durations;

    /**
     * Private, so instances come only from builder().
     */
    private V2NIMMessageCallAttachmentBuilder() {
    }

    /**
     * see: {@link V2NIMMessageCallAttachment#getType()}
     *
     * @param type 音视频通话类型
     * @return V2NIMMessageCallAttachmentBuilder
     */
    public V2NIMMessageCallAttachmentBuilder withType(int type) {
        this.type = type;
        return this;
    }

    /**
     * see: {@link V2NIMMessageCallAttachment#getChannelId()}
     *
     * @param channelId 音视频的频道 ID
     * @return V2NIMMessageCallAttachmentBuilder
     */
    public V2NIMMessageCallAttachmentBuilder withChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    /**
     * see: {@link V2NIMMessageCallAttachment#getStatus()}
     *
     * @param status 通话状态码
     * @return V2NIMMessageCallAttachmentBuilder
     */
    public V2NIMMessageCallAttachmentBuilder withStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * see: {@link V2NIMMessageCallAttachment#getDurations()}
     *
     * @param durations 音视频通话的每个设备时长
     * @return V2NIMMessageCallAttachmentBuilder
     */
    public V2NIMMessageCallAttachmentBuilder withDurations(List<V2NIMMessageCallDuration> durations) {
        this.durations = durations;
        return this;
    }

    public static V2NIMMessageCallAttachmentBuilder builder() {
        return new V2NIMMessageCallAttachmentBuilder();
    }

    /**
     * 构造音视频通话消息附件
     *
     * @return 消息附件实例。
     */
    public V2NIMMessageCallAttachment build() {
        // Fields are read at the time of the call, so build() can be called again after more
        // setters to get a differently filled attachment; earlier results are not changed by the
        // builder.
        return new CallAttachmentImpl(
                type,
                channelId,
                status,
                durations
        );
    }
}
