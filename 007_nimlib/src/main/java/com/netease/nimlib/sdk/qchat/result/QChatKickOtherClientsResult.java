/*
 * Holds the client IDs of the devices removed by a kick request. The list is copied into an owned
 * ArrayList, and a null input becomes empty.
 */
package com.netease.nimlib.sdk.qchat.result;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取踢掉其他端设备的返回结果
 */
public class QChatKickOtherClientsResult implements Serializable {

    private final List<String> clientIds;

    public QChatKickOtherClientsResult(List<String> clientIdList) {
        if (clientIdList != null) {
            // Copying means later changes to the caller's list do not reach this result.
            this.clientIds = new ArrayList<>(clientIdList);
        } else {
            // A zero-capacity empty list for null input is what lets the getter be marked
            // @NonNull.
            this.clientIds = new ArrayList<>(0);
        }
    }

    /**
     * 获取被踢设备的客户端 id 列表
     *
     * @return 被踢设备的客户端 id 列表
     */
    @NonNull
    public List<String> getClientIds() {
        return clientIds;
    }

    @Override
    public String toString() {
        return "QChatKickOtherClientsResult{" +
                "clientIds=" + clientIds +
                '}';
    }
}
