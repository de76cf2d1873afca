/*
 * Carries one page of server search hits together with the paging state inherited from the
 * cursor-based page result: a has-more flag, the next time tag and a cursor.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServer;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索服务器按页查询结果
 */
public class QChatSearchServerByPageResult extends QChatGetByPageWithCursorResult implements Serializable {

    private final List<QChatServer> servers;

    public QChatSearchServerByPageResult(boolean hasMore, long nextTimeTag, String cursor, List<QChatServer> servers) {
        super(hasMore, nextTimeTag, cursor);
        // The list is kept by reference, not copied, so it may be null and will show later changes
        // made through the caller's reference.
        this.servers = servers;
    }

    public List<QChatServer> getServers() {
        return servers;
    }

    @Override
    public String toString() {
        return "QChatSearchServerByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", cursor='" + cursor + '\'' +
                ", servers=" + servers +
                '}';
    }
}
