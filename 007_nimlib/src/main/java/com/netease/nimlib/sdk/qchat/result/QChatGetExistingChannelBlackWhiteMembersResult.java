/*
 * Carries the server members returned by a private-channel black/white member lookup, keeping the
 * caller's list reference without copying it.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;
import java.util.List;

/**
 * 查看获取私有频道的指定成员列表的返回结果
 */
public class QChatGetExistingChannelBlackWhiteMembersResult implements Serializable {

    /**
     * 成员列表
     */
    private List<QChatServerMember> memberList;

    public QChatGetExistingChannelBlackWhiteMembersResult(List<QChatServerMember> memberList) {
        // There is no null check and no copy. A null argument makes getMemberList return null, and
        // changes to the passed list show through here.
        this.memberList = memberList;
    }

    /**
     * 获取成员列表
     *
     * @return 成员列表
     */
    public List<QChatServerMember> getMemberList() {
        return memberList;
    }

    @Override
    public String toString() {
        return "QChatGetChannelBlackWhiteMembersResult{" +
                "memberList=" + memberList +
                '}';
    }
}
