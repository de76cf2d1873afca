/*
 * Holds one page of banned server members: the paging flag and next time tag live in
 * QChatGetByPageResult, while the ban-info list is kept here.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatBannedServerMember;

import java.io.Serializable;
import java.util.List;

/**
 * 获取服务器封禁成员结果
 */
public class QChatGetBannedServerMembersByPageResult extends QChatGetByPageResult implements Serializable {

    private final List<QChatBannedServerMember> serverMemberBanInfoList;

    public QChatGetBannedServerMembersByPageResult(boolean hasMore, long nextTimeTag, List<QChatBannedServerMember> serverMemberBanInfoList) {
        // The superclass call must come first to set hasMore and nextTimeTag; the list reference
        // is then stored as given, including null.
        super(hasMore, nextTimeTag);
        this.serverMemberBanInfoList = serverMemberBanInfoList;
    }

    /**
     * 服务器被封禁成员信息列表
     *
     * @return {@link QChatBannedServerMember}
     */
    public List<QChatBannedServerMember> getServerMemberBanInfoList() {
        return serverMemberBanInfoList;
    }
}
