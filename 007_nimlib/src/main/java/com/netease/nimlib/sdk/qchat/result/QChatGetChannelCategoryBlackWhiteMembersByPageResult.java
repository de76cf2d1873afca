/*
 * Holds one page of server members from a channel category's black or white list, with paging
 * state kept in QChatGetByPageResult.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;
import java.util.List;

public class QChatGetChannelCategoryBlackWhiteMembersByPageResult extends QChatGetByPageResult implements Serializable {

    /**
     * Not final, but without a setter the constructor is the only writer.
     */
    private List<QChatServerMember> memberList;

    public QChatGetChannelCategoryBlackWhiteMembersByPageResult(boolean hasMore, long nextTimeTag, List<QChatServerMember> memberList) {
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
        // Prints the inherited hasMore and nextTimeTag fields alongside the member list.
        return "QChatGetChannelCategoryBlackWhiteMembersByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", memberList=" + memberList +
                '}';
    }
}
