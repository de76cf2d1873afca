/*
 * Carries a server id, a channel id, a list type, an operation type and account ids for changing a
 * channel's black or white member list. Every field is final and set once in the constructor
 * without checks. The account list is stored as the same reference the caller passed.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;

import java.util.List;

/**
 * 更新子频道黑白名单参数
 */
public class QChatUpdateChannelBlackWhiteMembersParam {
    @NonNull
    private final Long serverId;

    @NonNull
    private final Long channelId;

    @NonNull
    private final QChatChannelBlackWhiteType type;

    @NonNull
    private final QChatChannelBlackWhiteOperateType operateType;

    @NonNull
    private final List<String> toAccids;

    public QChatUpdateChannelBlackWhiteMembersParam(@NonNull Long serverId, @NonNull Long channelId, @NonNull QChatChannelBlackWhiteType type, @NonNull QChatChannelBlackWhiteOperateType operateType, @NonNull List<String> toAccids) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.type = type;
        this.operateType = operateType;
        // Not copied, so later edits to the caller's list are visible through getToAccids.
        this.toAccids = toAccids;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public Long getChannelId() {
        return channelId;
    }

    @NonNull
    public QChatChannelBlackWhiteType getType() {
        return type;
    }

    @NonNull
    public QChatChannelBlackWhiteOperateType getOperateType() {
        return operateType;
    }

    @NonNull
    public List<String> getToAccids() {
        return toAccids;
    }
}
