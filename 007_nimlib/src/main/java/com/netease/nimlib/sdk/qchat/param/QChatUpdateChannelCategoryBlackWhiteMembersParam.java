/*
 * Carries a server id, a category id, a list type, an operation type and account ids for changing
 * a category's black or white member list. All fields are final and assigned once in the
 * constructor. The account list reference is kept as passed.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;

import java.util.List;

/**
 * 更新分组黑白名单参数
 */
public class QChatUpdateChannelCategoryBlackWhiteMembersParam {
    @NonNull
    private final Long serverId;

    @NonNull
    private final Long categoryId;

    @NonNull
    private final QChatChannelBlackWhiteType type;

    @NonNull
    private final QChatChannelBlackWhiteOperateType operateType;

    @NonNull
    private final List<String> toAccids;

    public QChatUpdateChannelCategoryBlackWhiteMembersParam(@NonNull Long serverId, @NonNull Long categoryId, @NonNull QChatChannelBlackWhiteType type, @NonNull QChatChannelBlackWhiteOperateType operateType, @NonNull List<String> toAccids) {
        this.serverId = serverId;
        this.categoryId = categoryId;
        this.type = type;
        this.operateType = operateType;
        // Shared with the caller rather than copied, so later edits to that list appear through
        // getToAccids.
        this.toAccids = toAccids;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public Long getCategoryId() {
        return categoryId;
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
