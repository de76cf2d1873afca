/*
 * Wraps the server members found by a member search; unlike the other search results here, it
 * carries no paging flag, time tag or cursor.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;
import java.util.List;

public class QChatSearchServerMemberByPageResult implements Serializable {

    private final List<QChatServerMember> members;

    public QChatSearchServerMemberByPageResult(List<QChatServerMember> members) {
        // Stored by reference with no null check or copy.
        this.members = members;
    }

    public List<QChatServerMember> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        return "QChatSearchServerByPageResult{" +
                ", memberList=" + members +
                '}';
    }
}
