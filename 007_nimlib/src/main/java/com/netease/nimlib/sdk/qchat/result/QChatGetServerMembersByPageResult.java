/*
 * Holds one page of server members. The hasMore flag and nextTimeTag go to the
 * QChatGetByPageResult superclass, and this class adds only the member list, stored by reference.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询圈子成员信息结果
 */
public class QChatGetServerMembersByPageResult extends QChatGetByPageResult implements Serializable {

    /**
     * 服务器圈子 成员列表
     */
    private final List<QChatServerMember> serverMembers;

    public QChatGetServerMembersByPageResult(boolean hasMore, long nextTimeTag, List<QChatServerMember> serverMembers) {
        // The superclass must receive hasMore and nextTimeTag first, because Java requires the
        // super call before this class sets its own field.
        super(hasMore, nextTimeTag);
        this.serverMembers = serverMembers;
    }

    /**
     * 获取圈子成员列表
     *
     * @return 成员列表
     */
    public List<QChatServerMember> getServerMembers() {
        return serverMembers;
    }

    @Override
    public String toString() {
        // Reads hasMore and nextTimeTag straight from the superclass fields, so the printed values
        // are whatever the superclass holds.
        return "QChatGetServerMembersByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", serverMembers=" + serverMembers +
                '}';
    }

}
