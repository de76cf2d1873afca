/*
 * Holds one page of server roles from a channel category's black or white list, with paging state
 * inherited from QChatGetByPageResult.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;
import java.util.List;

public class QChatGetChannelCategoryBlackWhiteRolesByPageResult extends QChatGetByPageResult implements Serializable {

    /**
     * Not final, but assigned only in the constructor.
     */
    private List<QChatServerRole> roleList;

    public QChatGetChannelCategoryBlackWhiteRolesByPageResult(boolean hasMore, long nextTimeTag, List<QChatServerRole> roleList) {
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
        // Reads the protected superclass fields directly to show paging state.
        return "QChatGetChannelCategoryBlackWhiteRolesByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", roleList=" + roleList +
                '}';
    }
}
