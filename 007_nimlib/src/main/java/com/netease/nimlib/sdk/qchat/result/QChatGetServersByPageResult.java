/*
 * Holds one page of servers. The paging flag and time tag are kept by the QChatGetByPageResult
 * superclass, and the server list is stored here by reference.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServer;

import java.io.Serializable;
import java.util.List;

/**
 * 分页获取圈子列表结果
 */

public class QChatGetServersByPageResult extends QChatGetByPageResult implements Serializable {
    /**
     * 圈子列表
     */
    private final List<QChatServer> servers;

    public QChatGetServersByPageResult(boolean hasMore, long nextTimeTag, List<QChatServer> servers) {
        // The super call must come first, and it records hasMore and nextTimeTag before this class
        // stores its list.
        super(hasMore, nextTimeTag);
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
        // Prints the inherited paging fields directly, followed by the server list.
        return "QChatGetServersByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", servers=" + servers +
                '}';
    }
}
