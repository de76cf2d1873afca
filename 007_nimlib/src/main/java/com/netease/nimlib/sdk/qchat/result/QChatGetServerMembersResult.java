/*
 * Carries server member info from a non-paged query. The final field keeps the caller's list
 * reference unchanged.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;
import java.util.List;

/**
 * 查看圈子成员信息结果
 */
public class QChatGetServerMembersResult implements Serializable {

    /**
     * 服务器圈子 成员列表
     */
    private final List<QChatServerMember> serverMembers;

    public QChatGetServerMembersResult(List<QChatServerMember> serverMembers) {
        // A null list is stored and returned as null, and later edits to the source list are
        // visible through getServerMembers.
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
        return "QChatGetServerMembersResult{" +
                "serverMembers=" + serverMembers +
                '}';
    }
}
