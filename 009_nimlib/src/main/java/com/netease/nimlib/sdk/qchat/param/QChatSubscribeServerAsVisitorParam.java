/*
 * Pairs a subscribe-operation type with the server IDs it applies to, for a visitor subscribing to
 * or unsubscribing from servers. The constructor copies the ID list, and isValid requires an
 * operation type and a non-empty list.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游客订阅服务器参数类
 */
public class QChatSubscribeServerAsVisitorParam {
    private static final String TAG = QChatSubscribeServerAsVisitorParam.class.getSimpleName();

    /**
     * 操作类型
     */
    @NonNull
    private final QChatSubscribeOperateType operateType;

    /**
     * 服务器 ID 列表
     */
    @NonNull
    private final List<Long> serverIds;

    /**
     *
     * @param operateType 要执行的操作类型
     * @param serverIds 要订阅、取消订阅的服务器 ID 列表
     */
    public QChatSubscribeServerAsVisitorParam(@NonNull QChatSubscribeOperateType operateType,
                                              @NonNull List<Long> serverIds) {
        this.operateType = operateType;
        // Copies the list so later changes by the caller do not leak in. A null list throws a
        // NullPointerException here, because the ArrayList copy constructor reads its argument.
        this.serverIds = new ArrayList<>(serverIds);
    }

    @NonNull
    public QChatSubscribeOperateType getOperateType() {
        return operateType;
    }

    @NonNull
    public List<Long> getServerIds() {
        return serverIds;
    }

    @Override
    public String toString() {
        return "QChatSubscribeServerAsVisitorParam{" +
                "operateType=" + operateType +
                ", serverIds=" + serverIds +
                '}';
    }

    /**
     * The IDs themselves are not range-checked; only the presence of an operation type and a
     * non-empty list matters.
     */
    public boolean isValid() {
        if(operateType == null){
            return false;
        }
        if(CollectionUtils.isEmpty(serverIds)){
            return false;
        }
        return true;
    }
}
