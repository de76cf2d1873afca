/*
 * Holds one page of server members from a channel's black or white list, with the paging state
 * kept in QChatGetByPageResult.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;
import java.util.List;

public class QChatGetChannelBlackWhiteMembersByPageResult extends QChatGetByPageResult implements Serializable {

    /**
     * Not final, but no setter exists, so only the constructor assigns it.
     */
    private List<QChatServerMember> memberList;

    public QChatGetChannelBlackWhiteMembersByPageResult(boolean hasMore, long nextTimeTag, List<QChatServerMember> memberList) {
        super(hasMore, nextTimeTag);
        this.memberList = memberList;
    }

    /**
     * 成员列表
     */
    public List<QChatServerMember> getMemberList() {
        return memberList;
    }

    @Override
    public String toString() {
        // Reads the protected hasMore and nextTimeTag fields inherited from the superclass
        // directly.
        return "QChatGetChannelBlackWhiteMembersByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", memberList=" + memberList +
                '}';
    }
}
