/*
 * Carries a non-paged server list. The final field stores the caller's list reference, not a copy.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServer;

import java.io.Serializable;
import java.util.List;

/**
 * 获取圈子列表结果
 */

public class QChatGetServersResult implements Serializable {

    /**
     * 圈子列表
     */
    private final List<QChatServer> servers;

    public QChatGetServersResult(List<QChatServer> servers) {
        // A null list stays null, and edits to the passed list remain visible through getServers.
        this.servers = servers;
    }

    /**
     * 获取圈子列表
     *
     * @return 列表
     */
    public List<QChatServer> getServers() {
        return servers;
    }

    @Override
    public String toString() {
        return "QChatGetServersResult{" +
                "servers=" + servers +
                '}';
    }
}
