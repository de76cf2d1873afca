/*
 * Holds a subscribe type and a list of server ids for subscribing to all channels of those
 * servers. The constructor copies the list. isValid then checks the type range and a non-empty
 * list before the param is used.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅指定server下全部频道的参数
 */
public class QChatSubscribeAllChannelParam {
    private static final String TAG = "QChatSubscribeAllChannelParam";

    @NonNull
    private final QChatSubscribeType type;

    @NonNull
    private final List<Long> serverIds;

    public QChatSubscribeAllChannelParam(@NonNull QChatSubscribeType type, @NonNull List<Long> serverIds) {
        this.type = type;
        // Copying detaches this param from later edits to the caller's list; a null list throws
        // here.
        this.serverIds = new ArrayList<>(serverIds);
    }

    @NonNull
    public QChatSubscribeType getType() {
        return type;
    }

    @NonNull
    public List<Long> getServerIds() {
        return serverIds;
    }

    /**
     * Returns false for a null type, for a type value outside CHANNEL_MSG through
     * CHANNEL_MSG_UNREAD_STATUS inclusive, or for a null or empty server list; otherwise true.
     */
    public boolean isValid() {
        if (type == null) {
            return false;
        }
        // Compares numeric values, bounds included, so a type whose value equals either end
        // passes.
        if (type.getValue() < QChatSubscribeType.CHANNEL_MSG.getValue() || type.getValue() > QChatSubscribeType.CHANNEL_MSG_UNREAD_STATUS.getValue()) {
            return false;
        }
        if (serverIds == null || serverIds.size() == 0) {
            return false;
        }
        return true;
    }
}
