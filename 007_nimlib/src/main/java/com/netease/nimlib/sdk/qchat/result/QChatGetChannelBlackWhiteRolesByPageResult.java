/*
 * Holds one page of server roles from a channel's black or white list, with paging state inherited
 * from QChatGetByPageResult.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;
import java.util.List;

public class QChatGetChannelBlackWhiteRolesByPageResult extends QChatGetByPageResult implements Serializable {

    /**
     * Not final, yet the constructor is the only place that assigns it.
     */
    private List<QChatServerRole> roleList;

    public QChatGetChannelBlackWhiteRolesByPageResult(boolean hasMore, long nextTimeTag, List<QChatServerRole> roleList) {
        super(hasMore, nextTimeTag);
        this.roleList = roleList;
    }

    /**
     * 额外身份组列表
     */
    public List<QChatServerRole> getRoleList() {
        return roleList;
    }

    @Override
    public String toString() {
        // hasMore and nextTimeTag come straight from the protected superclass fields.
        return "QChatGetChannelBlackWhiteRolesByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", roleList=" + roleList +
                '}';
    }
}
