/*
 * Holds a subscribe type, an operation type and a copied list of channel id infos for subscribing
 * to or unsubscribing from channel events. The constructor tests the type with
 * QChatSubscribeType.isIllegalChannelSubType and logs an error when that returns false. The object
 * is still built in every case.
 */
package com.netease.nimlib.sdk.qchat.param;

import android.util.Log;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅或取消订阅指定频道下的相关事件参数
 */
public class QChatSubscribeChannelParam {
    private static final String TAG = "SubscribeChannelParam";

    @NonNull
    private final QChatSubscribeType type;

    @NonNull
    private final QChatSubscribeOperateType operateType;

    @NonNull
    private final List<QChatChannelIdInfo> channelIdInfos;

    public QChatSubscribeChannelParam(@NonNull QChatSubscribeType type, @NonNull QChatSubscribeOperateType operateType, @NonNull List<QChatChannelIdInfo> channelIdInfos) {
        // The type is dereferenced here, so a null type throws before anything is stored; a failed
        // check only logs and never throws.
        if (!QChatSubscribeType.isIllegalChannelSubType(type.getValue())) {
            Log.e(TAG, String.format("QChatSubType(%s) is Illegal", type));
        }
        this.type = type;
        this.operateType = operateType;
        // Copied, so later edits to the caller's list do not change this param; a null list throws
        // here.
        this.channelIdInfos = new ArrayList<>(channelIdInfos);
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
    public List<QChatChannelIdInfo> getChannelIdInfos() {
        return channelIdInfos;
    }
}
