/*
 * Holds a subscribe type, an operation type and a copied list of server ids for subscribing to or
 * unsubscribing from server events. The constructor tests the type with
 * QChatSubscribeType.isIllegalServerSubType and logs an error when that returns false.
 * Construction completes either way.
 */
package com.netease.nimlib.sdk.qchat.param;

import android.util.Log;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅或取消订阅指定server下的相关事件参数
 */
public class QChatSubscribeServerParam {
    private static final String TAG = "SubscribeServerParam";

    @NonNull
    private final QChatSubscribeType type;

    @NonNull
    private final QChatSubscribeOperateType operateType;

    @NonNull
    private final List<Long> serverIds;


    public QChatSubscribeServerParam(@NonNull QChatSubscribeType type, @NonNull QChatSubscribeOperateType operateType, @NonNull List<Long> serverIds) {
        // Dereferences type, so a null type throws here; a failed check only writes a log line.
        if (!QChatSubscribeType.isIllegalServerSubType(type.getValue())) {
            Log.e(TAG, String.format("QChatSubType(%s) is Illegal", type));
        }
        this.type = type;
        this.operateType = operateType;
        // Copy made so later edits to the caller's list are not seen; a null list throws.
        this.serverIds = new ArrayList<>(serverIds);
    }

    @NonNull
    public QChatSubscribeType getType() {
        return type;
    }

    @NonNull
    public QChatSubscribeOperateType getOperateType() {
        return operateType;
    }

    @NonNull
    public List<Long> getServerIds() {
        return serverIds;
    }
}
